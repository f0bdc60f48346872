/*
 * Drives the erase screen end to end under Robolectric with native graphics. Each test seeds
 * Cropping.tempBitmap with a solid red 160x120 picture before building ImageEditorActivity1, so
 * the screen opens on it, and then takes the activity's HoverView. The tests send touch strokes or
 * clicks and read the outcome back in several ways: through HoverView.save, through the view's own
 * drawing, or through Const.erase_bmp_view and the next activity started.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The erase screen as Cropping's Done opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseScreenTest {
    private ImageEditorActivity1 editor;
    private HoverView hover;

    @Before
    public void open() {
        // The 4:3 shape is what the first test relies on: after scaling, the saved width equals
        // the screen width and the height is three quarters of it.
        Cropping.tempBitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        Cropping.tempBitmap.eraseColor(Color.RED);
        editor = Robolectric.buildActivity(ImageEditorActivity1.class).setup().get();
        // Running the main looper's pending work gives the view its laid-out size before stroke
        // reads getHeight.
        shadowOf(Looper.getMainLooper()).idle();
        hover = editor.hoverView;
    }

    /** A stroke across the middle of the picture, the finger circleSpace (20) px below the brush. */
    private void stroke() {
        float y = hover.getHeight() / 2f + 20;
        // The tests rely on x running from 100 to 220 across the column that centreAlpha samples,
        // so that one down, move and up paint over the saved picture's centre.
        hover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        hover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 220, y, 0));
        hover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 220, y, 0));
    }

    private int centreAlpha() {
        // save returns the picture at its own pixel size, not the view's, so the centre is taken
        // in picture coordinates; alpha 0 means erased, 255 means untouched or repaired.
        Bitmap saved = hover.save();
        return Color.alpha(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void photoIsScaledToTheScreenWithBrushSizeLabel() {
        // The 160x120 photo was scaled so its width matches the screen, and save keeps that scaled
        // size rather than the original 160.
        assertEquals(editor.getResources().getDisplayMetrics().widthPixels, hover.save().getWidth());
        assertEquals(hover.save().getWidth() * 3 / 4, hover.save().getHeight());
        assertEquals("25", ((TextView) editor.findViewById(R.id.txtEraseSizeCount)).getText().toString());
        // Mode 0 is the erase mode the screen opens in, the same value HoverViewTest passes to
        // switchMode for erasing.
        assertEquals(0, hover.getMode());
    }

    @Test
    public void eraseRepairAndZoomTabs() {
        stroke();
        // The stroke clears the centre, while the corner pixel (2, 2), far from the stroke, stays
        // fully opaque.
        assertEquals(0, centreAlpha());
        assertEquals(255, Color.alpha(hover.save().getPixel(2, 2)));

        TabLayout tabs = (TabLayout) editor.findViewById(R.id.simpleTabLayout);
        // Tab 1 switches HoverView to repair, and replaying the same stroke paints the centre back
        // to opaque.
        tabs.getTabAt(1).select();
        assertEquals(HoverView.UNERASE_MODE, hover.getMode());
        stroke();
        assertEquals(255, centreAlpha());

        // Tab 2 is the zoom and move tab: the same stroke now drags the picture instead of
        // changing its pixels.
        tabs.getTabAt(2).select();
        assertEquals("Zoom & Move", ((TextView) editor.findViewById(R.id.txtTitleText)).getText().toString());
        // The view is rendered into screen-sized bitmaps before and after, because a move changes
        // only what is drawn; save would show no difference.
        Bitmap before = Bitmap.createBitmap(hover.getWidth(), hover.getHeight(), Bitmap.Config.ARGB_8888);
        hover.draw(new Canvas(before));
        stroke();
        Bitmap after = Bitmap.createBitmap(hover.getWidth(), hover.getHeight(), Bitmap.Config.ARGB_8888);
        hover.draw(new Canvas(after));
        assertFalse(after.sameAs(before));
        // The centre is still opaque, so the drag left the repaired pixels alone.
        assertEquals(255, centreAlpha());
    }

    @Test
    public void doneHandsTheErasedPhotoToTheEchoEditor() {
        stroke();
        // Done puts the edited picture in Const.erase_bmp_view and starts DashActivity; the
        // transparent centre shows the erase carried over.
        editor.findViewById(R.id.imgDone).performClick();
        assertEquals(0, Color.alpha(Const.erase_bmp_view.getPixel(Const.erase_bmp_view.getWidth() / 2, Const.erase_bmp_view.getHeight() / 2)));
        assertEquals(DashActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backCancels() {
        // Back ends the screen with RESULT_CANCELED and finishes it.
        editor.findViewById(R.id.imgBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }
}
