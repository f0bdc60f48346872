/*
 * Tests StickerView with a 100x100 red bitmap in a 400x400 view and a listener that counts delete,
 * edit and top callbacks. touch sends one-finger events and reports whether the view consumed the
 * down; tap adds an up at the same place. The tests cover when the delete handle is active,
 * dragging the bitmap, and the corner handle's combined scale and turn, judged by which taps are
 * consumed and by drawing the view.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A 100x100 red sticker in a 400x400 view starts at 150..250 on both axes, its delete handle at
 * (150, 150) and its scale/rotate handle at (250, 250).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    private StickerView view;
    /**
     * Counters the listener increments; edited keeps the view onEdit received.
     */
    private int deletes, edits, tops;
    private StickerView edited;

    @Before
    public void setUp() {
        view = new StickerView(RuntimeEnvironment.getApplication());
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        view.setBitmap(red);
        view.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                deletes++;
            }

            @Override
            public void onEdit(StickerView stickerView) {
                edits++;
                edited = stickerView;
            }

            @Override
            public void onTop(StickerView stickerView) {
                tops++;
            }
        });
        // Measuring and laying out at exactly 400 centres the bitmap at 150..250, where the handle
        // positions in the class comment come from.
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 400, 400);
    }

    private boolean touch(int action, float x, float y) {
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // A down and up at one place; returns whether the down was consumed.
    private boolean tap(float x, float y) {
        boolean consumed = touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        return consumed;
    }

    @Test
    public void deleteHandleWorksOnlyInEditAndOutsideTouchIsNotConsumed() {
        // Just outside the bitmap's top-left corner, on the delete handle.
        assertFalse(tap(142, 142));
        // A tap far from the sticker is not consumed either, and neither tap deleted anything.
        assertFalse(tap(20, 380));
        assertEquals(0, deletes);

        view.setInEdit(true);
        // In edit mode, the tap on the handle is consumed and deletes without calling onEdit.
        assertTrue(tap(142, 142));
        assertEquals(1, deletes);
        assertEquals(0, edits);
    }

    @Test
    public void dragOnBitmapSelectsAndMovesIt() {
        assertTrue(touch(MotionEvent.ACTION_DOWN, 200, 200));
        touch(MotionEvent.ACTION_MOVE, 250, 250);
        touch(MotionEvent.ACTION_MOVE, 300, 300);
        touch(MotionEvent.ACTION_UP, 300, 300);
        // Dragging the bitmap fired onEdit and onTop once each, passing the sticker itself.
        assertEquals(1, edits);
        assertEquals(1, tops);
        assertSame(view, edited);

        Bitmap out = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        // The drag moved the bitmap by 100 on each axis to 250..350, so (330, 330) is red and the
        // old centre is empty.
        assertEquals(Color.RED, out.getPixel(330, 330));
        assertEquals(0, out.getPixel(200, 200));
        // Taps now follow the moved bitmap: the old centre is not consumed, (340, 340) is.
        assertFalse(tap(200, 200));
        assertTrue(tap(340, 340));
    }

    @Test
    public void cornerHandleScalesAndTurnsAboutTheCentre() {
        view.setInEdit(true);
        // (335, 200) is 135 right of the centre, outside the half-width of 50.
        assertFalse(tap(335, 200));

        // From (250, 250) to (200, 341.4): twice the distance from the centre (200, 200) and
        // 45 degrees further round, so the sticker becomes a diamond with half-diagonal 141.4.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 250, 250));
        touch(MotionEvent.ACTION_MOVE, 230, 300);
        touch(MotionEvent.ACTION_MOVE, 200, 341.42f);
        touch(MotionEvent.ACTION_UP, 200, 341.42f);
        // Dragging the corner handle does not call onEdit.
        assertEquals(0, edits);

        // (335, 200) was outside and is inside now; (290, 290) would be inside after scaling
        // alone, but the turn leaves it outside.
        assertTrue(tap(335, 200));
        // Trace: the diamond holds points with |dx| + |dy| of at most 141.4 from (200, 200). (335,
        // 200) gives 135, inside; (290, 290) gives 180, outside, though it would lie inside the
        // 100 half-width square of scaling alone.
        assertFalse(tap(290, 290));
    }
}
