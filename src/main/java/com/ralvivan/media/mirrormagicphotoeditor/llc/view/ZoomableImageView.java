/*
 * Draws its drawable's bitmap itself, shifted by translateX and translateY and scaled by
 * scaleFactor about the last pinch focus. onTouchEvent passes each event to a
 * ScaleGestureDetector, whose PinchListener multiplies scaleFactor and moves the pivot. It then
 * tracks one active pointer and pans the translation whenever no pinch is in progress. Both paths
 * call invalidate, so onDraw rebuilds the matrix from the current fields on every frame. onDraw
 * casts the drawable to BitmapDrawable, so the drawable must be a BitmapDrawable.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ZoomableImageView extends ImageView {

    private Paint paint = null;

    // Where the bitmap will be drawn
    private float translateX = 0.0f;
    private float translateY = 0.0f;

    private float lastTouchX = 0.0f;
    private float lastTouchY = 0.0f;
    /**
     * -1 means no pointer is tracked. It is set on ACTION_DOWN and cleared on up or cancel.
     */
    private int activePointerId = -1;

    private float scaleFactor = 1.f;
    /**
     * Focus of the most recent pinch step. It is package-visible so PinchListener can write it
     * through owner.
     */
    float pivotX = 0.f;
    float pivotY = 0.f;

    private ScaleGestureDetector scaleDetector;

    public ZoomableImageView(Context context) {
        this(context, null, 0);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here with null attrs or defStyle 0, so the detector and paint
     * are always created.
     */
    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        scaleDetector = new ScaleGestureDetector(context, new PinchListener());

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getDrawable() == null)
            return;

        // save and restore bracket the translation so it does not carry over to later drawing on
        // the same canvas.
        canvas.save();
        canvas.translate(translateX, translateY);

        Matrix m = new Matrix();
        // The scale is applied about the pivot first and the canvas translation after, so a bitmap
        // point p lands at translate + pivot + scaleFactor * (p - pivot).
        m.postScale(scaleFactor, scaleFactor, pivotX, pivotY);

        canvas.drawBitmap(((BitmapDrawable) getDrawable()).getBitmap(), m, null);

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Feeding the detector first makes isInProgress reflect this very event when ACTION_MOVE
        // checks it.
        scaleDetector.onTouchEvent(ev);

        final int action = ev.getAction();

        // Masking strips the pointer-index bits so that multi-touch actions match their cases.
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();

                lastTouchX = x;
                lastTouchY = y;

                activePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                // Only move if the ScaleGestureDetector isn't processing a gesture.
                if (!scaleDetector.isInProgress()) {
                    final float dx = x - lastTouchX;
                    final float dy = y - lastTouchY;

                    translateX += dx;
                    translateY += dy;

                    invalidate();
                }


                // The last position is updated even during a pinch, so panning resumes from the
                // current finger position without a jump when the pinch ends.
                lastTouchX = x;
                lastTouchY = y;

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = -1;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Extracts the index of the pointer that lifted from the action's index bits.
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
        }


        // Always consumes the event so that the rest of the gesture keeps arriving.
        return true;
    }

    private class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        ZoomableImageView owner = null;
        private PinchListener() {
            this(ZoomableImageView.this);
        }

        private PinchListener(ZoomableImageView owner) {
            this.owner = owner;
        }

        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            // Multiplying makes the scale cumulative across steps, so two steps of 1.1 from 1.0
            // give 1.21.
            owner.scaleFactor *= detector.getScaleFactor();

            owner.pivotX = detector.getFocusX();
            owner.pivotY = detector.getFocusY();

            Log.d("TouchImageView", "mScaleFactor " + owner.scaleFactor);
            Log.d("TouchImageView", "pivotPointY " + owner.pivotY + ", pivotPointX= " + owner.pivotX);

            // Don't let the object get too small.
            owner.scaleFactor = Math.max(0.05f, owner.scaleFactor);

            owner.invalidate();
            return true;
        }
    }
}
