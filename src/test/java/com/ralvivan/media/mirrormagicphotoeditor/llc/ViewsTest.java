/*
 * Tests small custom views and one touch listener: MySquareFrame, ZoomableImageView,
 * TouchEchoImageView, ZoomableImageView1 and MultiTouchListener. fingers builds multi-pointer
 * events with ids 0..n-1, and HoverViewTest uses it too. touch sends them with event times 10 ms
 * apart, and pinch spreads two fingers about a point for a x2 zoom. Results are read from measured
 * sizes, rendered pixels, the image matrix or the view's rotation.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.ralvivan.media.mirrormagicphotoeditor.llc.touchlistener.MultiTouchListener;
import com.ralvivan.media.mirrormagicphotoeditor.llc.view.MySquareFrame;
import com.ralvivan.media.mirrormagicphotoeditor.llc.view.TouchEchoImageView;
import com.ralvivan.media.mirrormagicphotoeditor.llc.view.ZoomableImageView;
import com.ralvivan.media.mirrormagicphotoeditor.llc.view.ZoomableImageView1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    private static final int DOWN = MotionEvent.ACTION_DOWN, MOVE = MotionEvent.ACTION_MOVE, UP = MotionEvent.ACTION_UP;
    /**
     * POINTER_DOWN with pointer index 1 in the index bits: the second finger going down.
     */
    private static final int SECOND = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Grows by 10 with every touch, so each test's events carry increasing, distinct times.
     */
    private long time;

    /** A touch event at the given time, a finger (id 0, 1) at each x, y pair. */
    static MotionEvent fingers(long time, int action, float... xy) {
        // Values come in x, y pairs; integer division ignores a trailing odd value.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The arguments after the coordinates are metaState and buttonState 0, x and y precision
        // 1, then deviceId, edgeFlags, source and flags, all 0.
        return MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Sends an event 10 ms after the last. */
    private void touch(View v, int action, float... xy) {
        time += 10;
        v.dispatchTouchEvent(fingers(time, action, xy));
    }

    /** Two fingers about (cx, cy) spread 180 -> 220 (the detector starts) -> 440 apart: zoom x2. */
    private void pinch(View v, float cx, float cy) {
        // The fingers are never lifted here, so callers send UP themselves when a gesture must
        // end.
        touch(v, DOWN, cx - 90, cy);
        touch(v, SECOND, cx - 90, cy, cx + 90, cy);
        for (float d : new float[] {110, 220}) touch(v, MOVE, cx - d, cy, cx + d, cy);
    }

    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    private static Bitmap red(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return b;
    }

    @Test
    public void squareFrameTakesTheSmallerSide() {
        MySquareFrame frame = new MySquareFrame(context);
        layout(frame, 300, 200);
        // Each time the frame measures as a square of the smaller side, whichever axis that is.
        assertEquals("200x200", frame.getMeasuredWidth() + "x" + frame.getMeasuredHeight());
        layout(frame, 150, 400);
        assertEquals("150x150", frame.getMeasuredWidth() + "x" + frame.getMeasuredHeight());
    }

    private static boolean redAt(View v, int x, int y) {
        Bitmap out = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(out));
        // Only an exact red pixel counts, so edge pixels blended by filtering do not.
        return out.getPixel(x, y) == Color.RED;
    }

    @Test
    public void zoomableImageViewDragsAndPinches() {
        ZoomableImageView v = new ZoomableImageView(context);
        v.setImageBitmap(red(50, 50));
        layout(v, 300, 300);
        // A drag by (30, 40) moves where the image is drawn.
        touch(v, DOWN, 50, 50);
        touch(v, MOVE, 80, 90);
        touch(v, UP, 80, 90);
        // drawn at 30..80 x 40..90 now, not at 0..50
        assertTrue(redAt(v, 75, 85));
        // spread about the bitmap's centre: drawn at 5..105 x 15..115
        pinch(v, 25, 25);
        // Doubling 50 to 100 about the drawn centre (55, 65) gives 5..105 x 15..115, so (100, 110)
        // is red only after the zoom.
        assertTrue(redAt(v, 100, 110));
    }

    @Test
    public void touchEchoImageViewMeasuresBeforeItHasAnImage() {
        TouchEchoImageView v = new TouchEchoImageView(context);
        layout(v, 300, 200);
        // With no image set, the view still measures to the exact size it is given.
        assertEquals("300x200", v.getMeasuredWidth() + "x" + v.getMeasuredHeight());
    }

    private static float[] matrix(ZoomableImageView1 v) {
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        return m;
    }

    @Test
    public void zoomableImageView1FitsPinchZoomsAndPansOnlyWhenZoomed() {
        // Built with an empty attribute set from Robolectric.
        ZoomableImageView1 v = new ZoomableImageView1(context, Robolectric.buildAttributeSet().build());
        v.setImageBitmap(red(100, 50));
        layout(v, 200, 200);
        // fitted at scale 2, 50 from the top
        float[] m = matrix(v);
        // Fitting 100x50 into 200x200 uses scale 2, making it 200x100, centred vertically at (200
        // - 100) / 2 = 50.
        assertEquals(2, m[Matrix.MSCALE_X], 0.001);
        assertEquals(50, m[Matrix.MTRANS_Y], 0.001);
        touch(v, DOWN, 100, 100);
        touch(v, MOVE, 150, 160);
        touch(v, UP, 150, 160);
        // a drag at zoom 1 leaves it; after a pinch it pans
        assertArrayEquals(m, matrix(v), 0.001f);

        // The pinch doubles the fitted scale, and the extra UP lifts the remaining finger to end
        // the gesture.
        pinch(v, 100, 100);
        touch(v, UP, 100, 100);
        m = matrix(v);
        // 2 (fitted) x 2 (pinch) = 4.
        assertEquals(4, m[Matrix.MSCALE_X], 0.01);
        touch(v, DOWN, 100, 100);
        touch(v, MOVE, 150, 100);
        // Once zoomed, a 50 px drag moves the translation by exactly 50.
        assertEquals(m[Matrix.MTRANS_X] + 50, matrix(v)[Matrix.MTRANS_X], 0.001);
    }

    @Test
    public void multiTouchListenerRotatesWithTwoFingers() {
        View v = new View(context);
        layout(v, 200, 200);
        v.setOnTouchListener(new MultiTouchListener());
        // The fingers start in a horizontal line, (50, 100) to (150, 100), and move to a vertical
        // one, (100, 50) to (100, 150), so the line between them turns 90 degrees.
        touch(v, DOWN, 50, 100);
        touch(v, SECOND, 50, 100, 150, 100);
        touch(v, MOVE, 100, 50, 100, 150);
        assertEquals(90, v.getRotation(), 0.5);
    }
}
