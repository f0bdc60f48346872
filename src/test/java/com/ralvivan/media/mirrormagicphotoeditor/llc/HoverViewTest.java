/*
 * Tests HoverView on its own. The view helper builds one around a bitmap, passing a picture size
 * of 100x100 and a view size of 200x200, and lays it out at exactly 200x200 so touch coordinates
 * land where the class comment says. The tests send single-finger strokes or a two-finger pinch
 * and then inspect save, which returns the picture at its own size. They cover erase and repair
 * with a brush offset, the effect of brush size, moving and zooming without pixel changes, and
 * magic erase by colour tolerance together with its restore mode.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * HoverView: a 100x100 photo centred in a 200x200 view, so view (x, y) is bitmap (x-50, y-50)
 * until the picture is moved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HoverViewTest {

    private HoverView view(Bitmap bm) {
        // The first size pair is the picture's and the second the view's; the centring in the
        // class comment depends on these four numbers.
        HoverView v = new HoverView(RuntimeEnvironment.getApplication(), bm, 100, 100, 200, 200);
        // Measuring and laying out with EXACTLY 200 on both axes fixes the view size that every
        // coordinate in these tests assumes.
        v.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 200, 200);
        return v;
    }

    private Bitmap red() {
        Bitmap bm = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.RED);
        return bm;
    }

    private void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Each event is recycled right after dispatch; the helpers never keep one.
        e.recycle();
    }

    private void stroke(View v, float x1, float y1, float x2, float y2) {
        touch(v, MotionEvent.ACTION_DOWN, x1, y1);
        // The midpoint move gives every stroke an interior point. A stroke with equal ends is a
        // dab at one spot, which the brush-size and magic tests use.
        touch(v, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(v, MotionEvent.ACTION_MOVE, x2, y2);
        touch(v, MotionEvent.ACTION_UP, x2, y2);
    }

    /**
     * Counts fully transparent pixels, the measure of erased area; a picture with nothing erased
     * gives 0.
     */
    private int cleared(Bitmap bm) {
        int n = 0;
        for (int x = 0; x < bm.getWidth(); x++) {
            for (int y = 0; y < bm.getHeight(); y++) {
                if (Color.alpha(bm.getPixel(x, y)) == 0) n++;
            }
        }
        return n;
    }

    @Test
    public void eraseStrokeClearsUnderTheBrushAndRepairPaintsItBack() {
        HoverView v = view(red());
        // Mode 0 erases. setEraseOffset sets the brush size (see the brush-size test), and
        // checkUndoEnable stays false until a stroke has changed pixels.
        v.switchMode(0);
        v.setEraseOffset(20);
        v.setCircleSpace(30);
        assertFalse(v.checkUndoEnable());

        // The brush is 30 px above the finger: a finger at view y 130 rubs bitmap row 50.
        stroke(v, 70, 130, 130, 130);
        // Trace: finger x 70..130 maps to bitmap x 20..80, and finger y 130 minus the centring 50
        // and the circle space 30 gives row 50.
        assertTrue(v.checkUndoEnable());
        Bitmap out = v.save();
        assertEquals(100, out.getWidth());
        assertEquals(100, out.getHeight());
        // Points at the start, middle and end of the line and within 5 rows of it are cleared.
        assertEquals(0, Color.alpha(out.getPixel(20, 50)));
        assertEquals(0, Color.alpha(out.getPixel(50, 45)));
        assertEquals(0, Color.alpha(out.getPixel(80, 55)));
        // 15 rows below the line and 15 columns before its start stay red, which bounds how far
        // the brush reaches.
        assertEquals(Color.RED, out.getPixel(50, 65));
        assertEquals(Color.RED, out.getPixel(50, 80));
        assertEquals(Color.RED, out.getPixel(5, 50));

        // Repair replays the same stroke and restores every pixel, so no transparent pixel is left
        // anywhere.
        v.switchMode(HoverView.UNERASE_MODE);
        stroke(v, 70, 130, 130, 130);
        out = v.save();
        assertEquals(Color.RED, out.getPixel(50, 50));
        assertEquals(0, cleared(out));
    }

    @Test
    public void biggerBrushSizeClearsABiggerArea() {
        HoverView small = view(red());
        small.setEraseOffset(10);
        // A dab at the view centre with size 10; the second view gets the same dab with size 40.
        stroke(small, 100, 100, 100, 100);
        HoverView big = view(red());
        big.setEraseOffset(40);
        stroke(big, 100, 100, 100, 100);

        int s = cleared(small.save());
        int b = cleared(big.save());
        assertTrue(s > 0);
        // Four times the size must clear more than ten times the pixels, in line with area growing
        // with the square (16x).
        assertTrue("small " + s + " big " + b, b > 10 * s);
    }

    @Test
    public void movingModeDragsAndZoomsThePictureWithoutTouchingPixels() {
        Bitmap bm = red();
        HoverView v = view(bm);
        // MOVING_MODE turns a one-finger stroke into a pan and a pinch into a zoom.
        v.switchMode(HoverView.MOVING_MODE);
        // Drag 30 px right: bitmap (50, 50) now sits at view (130, 100).
        stroke(v, 100, 100, 130, 100);
        // Pinch around (130, 100) from 40 px apart to 80 px apart: zoom x2 about that point.
        pinch(v, 130, 100, 20, 40);
        // Moving changes neither the saved pixels nor the undo state.
        assertTrue(v.save().sameAs(bm));
        assertFalse(v.checkUndoEnable());

        // View (151, 101) is now bitmap (60.5, 50.5); unzoomed it would be (71, 51).
        v.switchMode(0);
        // Trace: after the 30 px drag, bitmap (50, 50) sits at view (130, 100); zooming x2 about
        // that point maps view (151, 101) to (50 + 21/2, 50 + 1/2). The small size 4 keeps the
        // brush away from (71, 51), 10.5 px off.
        v.setEraseOffset(4);
        stroke(v, 151, 101, 151, 101);
        Bitmap out = v.save();
        assertEquals(0, Color.alpha(out.getPixel(60, 50)));
        assertEquals(Color.RED, out.getPixel(71, 51));
        assertEquals(Color.RED, out.getPixel(20, 50));
    }

    private void pinch(View v, float cx, float cy, float from, float to) {
        touch(v, MotionEvent.ACTION_DOWN, cx - from, cy);
        // Pointer index 1, shifted into the action's index bits, marks the second finger going
        // down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // ViewsTest.fingers builds the two-pointer events, with ids 0 and 1.
        v.dispatchTouchEvent(ViewsTest.fingers(0, MotionEvent.ACTION_POINTER_DOWN | second, cx - from, cy, cx + from, cy));
        v.dispatchTouchEvent(ViewsTest.fingers(0, MotionEvent.ACTION_MOVE, cx - to, cy, cx + to, cy));
        v.dispatchTouchEvent(ViewsTest.fingers(0, MotionEvent.ACTION_POINTER_UP | second, cx - to, cy, cx + to, cy));
        // Lifting the first finger last ends the gesture.
        touch(v, MotionEvent.ACTION_UP, cx - to, cy);
    }

    @Test
    public void magicErasesTheConnectedRegionOfSimilarColourAndRestoreBringsItBack() {
        // Red left half split by a slightly darker red stripe at columns 25..29, blue right half.
        Bitmap bm = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Everything starts blue; the loop then paints the left 50 columns red, except a stripe of
        // another red.
        bm.eraseColor(Color.BLUE);
        for (int x = 0; x < 50; x++) {
            for (int y = 0; y < 100; y++) {
                bm.setPixel(x, y, x >= 25 && x < 30 ? 0xFFF00000 : Color.RED);
            }
        }
        HoverView v = view(bm);
        v.switchMode(HoverView.MAGIC_MODE);
        // View x 60 is bitmap column 10, inside the red band left of the stripe. Threshold 0
        // clears only the connected pixels of exactly that colour, so columns 0..24 go and the
        // stripe stops the fill before column 40.
        v.setMagicThreshold(0);
        stroke(v, 60, 100, 60, 100);
        Bitmap out = v.save();
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(0, Color.alpha(out.getPixel(24, 99)));
        assertEquals(0xFFF00000, out.getPixel(27, 50));
        assertEquals(Color.RED, out.getPixel(40, 50));

        // magicEraseBitmap runs again from the last tapped spot without a new touch. A tolerance
        // of 20 now lets the fill cross the stripe and clear the whole red half, 50 x 100 = 5000
        // pixels, while the blue half stays.
        v.setMagicThreshold(20);
        v.magicEraseBitmap();
        out = v.save();
        assertEquals(0, Color.alpha(out.getPixel(27, 50)));
        assertEquals(0, Color.alpha(out.getPixel(49, 0)));
        assertEquals(Color.BLUE, out.getPixel(50, 50));
        assertEquals(5000, cleared(out));

        // A restore-mode tap on the same spot brings back every pixel magic erase cleared, so the
        // saved picture equals the original exactly.
        v.switchMode(HoverView.MAGIC_MODE_RESTORE);
        stroke(v, 60, 100, 60, 100);
        assertTrue(v.save().sameAs(bm));
    }
}
