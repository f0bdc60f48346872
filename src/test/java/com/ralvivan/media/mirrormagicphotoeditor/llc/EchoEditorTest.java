/*
 * Builds DashActivity with a plain red photo and exercises its controls. Those controls are the
 * background, echo and frame lists, the echo seek bars, dragging and pinching the picture, saving
 * and back. Echo rendering finishes asynchronously, so render() polls the main looper until the
 * picture's bitmap changes. Every check that depends on a new render must call render() first.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ralvivan.media.mirrormagicphotoeditor.llc.SplashExit.activities.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The echo editor as ImageEditorActivity1's Done opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EchoEditorTest {
    private DashActivity dash;
    private ImageView pixels;
    private Bitmap shown;

    @Before
    public void open() throws Exception {
        // A 90x60 solid red photo is placed in Const.erase_bmp_view before setup() runs the
        // activity's creation.
        Bitmap photo = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Const.erase_bmp_view = photo;
        dash = Robolectric.buildActivity(DashActivity.class).setup().get();
        pixels = (ImageView) dash.findViewById(R.id.pixels);
        // The original bitmap is the starting reference, so the first render() waits for the first
        // echo result to replace it.
        shown = dash.originalBitmap;
        render();
    }

    /** Waits until the echo picture shows the next EffectTask's result. */
    private Bitmap render() throws InterruptedException {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, which is about five
        // seconds. A change is detected by bitmap identity, not by content.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap now = ((BitmapDrawable) pixels.getDrawable()).getBitmap();
            if (now != shown) {
                shown = now;
                return now;
            }
            Thread.sleep(10);
        }
        fail("no render");
        return null;
    }

    private void tap(int listId, int position) {
        // Child 0 of a HorizontalListView is its LinearLayout row, so the position picks an item,
        // and performClick runs that item's click handler.
        ViewGroup row = (ViewGroup) ((ViewGroup) dash.findViewById(listId)).getChildAt(0);
        row.getChildAt(position).performClick();
    }

    private int pixel(int imageViewId) {
        // Reads the top-left pixel of the bitmap an ImageView currently shows.
        return ((BitmapDrawable) ((ImageView) dash.findViewById(imageViewId)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    private int pixelOf(int drawableId) {
        // Decodes the resource freshly, so the comparison is by pixel colour, not by object.
        return BitmapFactory.decodeResource(dash.getResources(), drawableId).getPixel(0, 0);
    }

    @Test
    public void opensInEchoModeOneOverTheSecondBackground() {
        // The first render keeps the photo's width but differs in content, and background item 2
        // is shown from the start.
        assertEquals(dash.originalBitmap.getWidth(), shown.getWidth());
        assertFalse(shown.sameAs(dash.originalBitmap));
        assertEquals(pixelOf(R.drawable.back_2), pixel(R.id.img_main_background));
    }

    @Test
    public void backgroundListShowsTheTappedBackground() {
        // List positions count from 0 and the background resources from 1, so position 5 shows
        // back_6.
        tap(R.id.list_horizontallist_view_back, 5);
        assertEquals(pixelOf(R.drawable.back_6), pixel(R.id.img_main_background));
        tap(R.id.list_horizontallist_view_back, 15);
        assertEquals(pixelOf(R.drawable.back_16), pixel(R.id.img_main_background));
    }

    @Test
    public void echoListRendersEveryModeAndTheSeekBarsRerender() throws Exception {
        dash.findViewById(R.id.rel_echo_effect).performClick();
        assertEquals(View.VISIBLE, dash.findViewById(R.id.list_horizontallist_view_echo).getVisibility());
        tap(R.id.list_horizontallist_view_echo, 0);
        // Mode 0 shows the original bitmap object itself with 35 px padding. Every later mode
        // renders a new bitmap of the same height, each different from the one before, and the
        // padding ends at 0.
        assertTrue(render() == dash.originalBitmap);
        assertEquals(35, pixels.getPaddingLeft());
        Bitmap previous = null;
        for (int mode = 1; mode < 14; mode++) {
            tap(R.id.list_horizontallist_view_echo, mode);
            Bitmap echo = render();
            assertEquals(dash.originalBitmap.getHeight(), echo.getHeight());
            if (previous != null) {
                assertFalse("mode " + mode, echo.sameAs(previous));
            }
            previous = echo;
        }
        assertEquals(0, pixels.getPaddingLeft());

        ((SeekBar) dash.findViewById(R.id.seek_bar_space)).setProgress(40);
        Bitmap spaced = render();
        assertFalse(spaced.sameAs(previous));
        ((SeekBar) dash.findViewById(R.id.seek_bar_trans)).setProgress(10);
        assertFalse(render().sameAs(spaced));
    }

    @Test
    public void frameListLaysAFrameAndPositionZeroClearsIt() {
        // The frame list must be opened before tapping it. Position 3 shows border_3, and position
        // 0 leaves a transparent frame.
        dash.findViewById(R.id.rel_frame).performClick();
        tap(R.id.list_horizontallist_view_frame, 3);
        assertEquals(pixelOf(R.drawable.border_3), pixel(R.id.frame));
        tap(R.id.list_horizontallist_view_frame, 0);
        assertEquals(0, Color.alpha(pixel(R.id.frame)));
    }

    @Test
    public void echoPictureDragsAndPinches() {
        pixels.dispatchTouchEvent(ViewsTest.fingers(0, MotionEvent.ACTION_DOWN, 50, 50));
        pixels.dispatchTouchEvent(ViewsTest.fingers(0, MotionEvent.ACTION_MOVE, 80, 70));
        pixels.dispatchTouchEvent(ViewsTest.fingers(0, MotionEvent.ACTION_UP, 80, 70));
        // A drag from (50,50) to (80,70) shifts the picture by 30 and 20.
        assertEquals(30, pixels.getTranslationX(), 0.5);
        assertEquals(20, pixels.getTranslationY(), 0.5);

        // Two fingers 40 px apart move to 80 px apart, so the scale doubles.
        pixels.dispatchTouchEvent(ViewsTest.fingers(0, MotionEvent.ACTION_DOWN, 40, 40));
        pixels.dispatchTouchEvent(ViewsTest.fingers(0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 40, 80, 40));
        pixels.dispatchTouchEvent(ViewsTest.fingers(0, MotionEvent.ACTION_MOVE, 20, 40, 100, 40));
        assertEquals(2, pixels.getScaleX(), 0.01);
    }

    @Test
    public void saveWritesTheCanvasAndOpensShare() {
        dash.findViewById(R.id.saveRL).performClick();
        View canvas = dash.findViewById(R.id.rel_main);
        File saved = new File(DashActivity.url);
        // The name is 8 digits, an underscore, 6 digits and .jpg, inside a folder named after the
        // app.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpg"));
        assertEquals("Mirror Magic Photo Editor", saved.getParentFile().getName());
        Bitmap written = BitmapFactory.decodeFile(DashActivity.url);
        assertEquals(canvas.getWidth(), written.getWidth());
        assertEquals(canvas.getHeight(), written.getHeight());
        int x = canvas.getWidth() / 2, y = canvas.getHeight() / 2;
        // The red channel may differ by up to 12, which allows for JPEG loss. The saved image must
        // match the canvas size.
        assertEquals(Color.red(DashActivity.finaleditedbitmap.getPixel(x, y)), Color.red(written.getPixel(x, y)), 12);
        // The save broadcasts a media scan of the saved path and then opens ShareActivity.
        Intent scan = shadowOf(dash).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getPath(), scan.getData().getPath());
        assertEquals(ShareActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backLeavesTheEditor() {
        // Back only needs to finish the activity.
        dash.findViewById(R.id.rel_back).performClick();
        assertTrue(dash.isFinishing());
    }
}
