/*
 * Shows its drawable through a matrix it owns, fits and centres the drawable on each measure, and
 * lets a two-finger pinch scale that matrix between minZoom and maxZoom. sharedConstructing wires
 * up a ScaleGestureDetector and a touch listener. Every event goes to the detector first, and its
 * ScaleListener edits imageMatrix in place; the listener then re-applies imageMatrix and redraws.
 * onMeasure rebuilds imageMatrix and sets zoom to 1, so a re-measure discards any pinch. A touch
 * that lifts within CLICK pixels of where it went down is reported as a click.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class TouchEchoImageView extends ImageView {

    Context context;
    float[] matrixValues;

    ScaleGestureDetector scaleDetector;
    Matrix imageMatrix;

    // we can be in one of these 3 states
    int touchMode;

    // remember some things for zooming
    PointF lastPoint = new PointF();

    /**
     * Current scale relative to the fitted size. onMeasure sets it to 1 once a drawable exists, so
     * 0.2 holds only until the first measure with a drawable.
     */
    float zoom = 0.2f;
    float maxZoom = 6f;
    float minZoom = 0.4f;

    /**
     * Pixel size of the drawable after fitting at zoom 1. ScaleListener uses it to choose the
     * pinch pivot.
     */
    protected float fittedWidth;
    protected float fittedHeight;

    int viewWidth;
    int viewHeight;

    float lastZoom;
    float scaleFactor;
    PointF downPoint = new PointF();
    private static final int NONE = 0;
    private static final int DRAG = 1;
    /**
     * Largest per-axis distance, in pixels, between down and up for a touch to count as a click.
     * It is not a touchMode value; onScaleBegin writes 2 directly.
     */
    private static final int CLICK = 3;


    public TouchEchoImageView(Context context) {
        super(context);
        sharedConstructing(context);
    }

    public TouchEchoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructing(context);
    }
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Clamps the running zoom and recomputes the step so the matrix lands exactly on the
            // bound. For example, zoom 5 with factor 1.5 would give 7.5, which is above maxZoom 6,
            // so zoom becomes 6 and scaleFactor becomes 6/5 = 1.2.
            scaleFactor = detector.getScaleFactor();
            lastZoom = zoom;
            zoom *= scaleFactor;

            if (zoom > maxZoom) {
                zoom = maxZoom;
                scaleFactor = maxZoom / lastZoom;
            } else if (zoom < minZoom) {
                zoom = minZoom;
                scaleFactor = minZoom / lastZoom;
            }

            // While the scaled image still fits the view in at least one dimension, it scales
            // about the view centre so it stays centred. Once it overflows both dimensions, it
            // scales about the fingers' focus. The centre uses integer division, so 1081/2 gives
            // 540.
            if (fittedWidth * zoom <= viewWidth || fittedHeight * zoom <= viewHeight) {
                imageMatrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
            } else {
                imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            }
            return true;
        }
    }

    private void sharedConstructing(final Context context) {
        // Clickability is needed for performClick on a short tap to reach click listeners.
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        imageMatrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(imageMatrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The detector sees every event first, so onScale may already have changed
                // imageMatrix before the switch below runs.
                scaleDetector.onTouchEvent(event);

                PointF point = new PointF(event.getX(), event.getY());

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        touchMode = NONE;
                        // Distances are truncated to int, so a 2.9 px drift counts as 2 and still
                        // qualifies; both axes must stay under CLICK.
                        int xDiff = (int) Math.abs(point.x - downPoint.x);
                        int yDiff = (int) Math.abs(point.y - downPoint.y);
                        if (xDiff < CLICK && yDiff < CLICK) {
                            performClick();
                        }
                        touchMode = NONE;
                        setImageMatrix(imageMatrix);
                        invalidate();
                        return true; // indicate event was handled

                    case MotionEvent.ACTION_DOWN:
                        // lastPoint is the reference for move deltas, and downPoint is the
                        // reference for the click test on release.
                        lastPoint.set(point);

                        // record the starting point;
                        downPoint.set(lastPoint);
                        // we're in one-finger touch mode;
                        touchMode = DRAG;
                        touchMode = NONE;
                        setImageMatrix(imageMatrix);
                        invalidate();
                        return true; // indicate event was handled

                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = NONE;
                        setImageMatrix(imageMatrix);
                        invalidate();
                        return true; // indicate event was handled

                    case MotionEvent.ACTION_MOVE:
                        // Translates by the movement since the previous recorded point, then
                        // advances lastPoint so each step adds only its own delta.
                        if (touchMode == DRAG) {
                            // check how far we've moved
                            float dx = point.x - lastPoint.x;
                            float dy = point.y - lastPoint.y;

                            imageMatrix.postTranslate(dx, dy);

                            // remember this point
                            lastPoint.set(point.x, point.y);
                        }
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        break;
                }

                // perform the transformation
                touchMode = NONE;
                // The matrix is re-applied after every event so that changes from ScaleListener or
                // the drag branch reach the view.
                setImageMatrix(imageMatrix);
                invalidate();

                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Spec sizes are taken whatever the mode. The fit uses the smaller per-axis ratio: a view
        // of 1000x800 with a bitmap of 2000x1000 gives scaleX 0.5 and scaleY 0.8, so scale is 0.5.
        // The image becomes 1000x500, with redundantYSpace 150 and redundantXSpace 0.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);

        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        Drawable drawable = getDrawable();
        // Without a drawable, the matrix and zoom are left as they were.
        if (drawable == null) {
            return;
        }

        int bmWidth = drawable.getIntrinsicWidth();
        int bmHeight = drawable.getIntrinsicHeight();

        Log.e("bmSize", "bmWidth: " + bmWidth + " bmHeight : " + bmHeight);

        float scaleX = (float) viewWidth / (float) bmWidth;
        float scaleY = (float) viewHeight / (float) bmHeight;
        float scale = Math.min(scaleX, scaleY);
        // setScale replaces the whole matrix, so any earlier pinch scaling or translation is
        // discarded here.
        imageMatrix.setScale(scale, scale);
        zoom = 1.0f;
        // Center the image
        float redundantYSpace = (float) viewHeight - (scale * (float) bmHeight);
        float redundantXSpace = (float) viewWidth - (scale * (float) bmWidth);
        redundantYSpace /= 2;
        redundantXSpace /= 2;

        imageMatrix.postTranslate(redundantXSpace, redundantYSpace);

        // This equals scale times the intrinsic size, which gives 1000 and 500 in the example
        // above.
        fittedWidth = viewWidth - 2 * redundantXSpace;
        fittedHeight = viewHeight - 2 * redundantYSpace;

        setImageMatrix(imageMatrix);

    }

    /**
     * Bounds only later pinches. If zoom is already above x, the next onScale step clamps it to x
     * with a shrinking factor.
     */
    public void setMaxZoom(float x) {
        maxZoom = x;
    }

}
