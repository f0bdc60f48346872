/*
 * Fits a bitmap inside the view, centres it, lets a pinch zoom between minZoom and maxZoom, and
 * lets a drag pan the zoomed image while its translation stays inside computed bounds.
 * setImageBitmap records the bitmap size. onMeasure uses that size to build the fitted, centred
 * matrix and to set the centring offsets and pan limits. ScaleListener scales the same matrix and
 * refreshes maxPanX and maxPanY, and the touch listener clamps drag steps against those limits.
 * Every path edits the single matrix field and re-applies it with setImageMatrix.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ZoomableImageView1 extends ImageView {

    ScaleGestureDetector scaleDetector;
    Matrix matrix = new Matrix();
    float[] matrixValues;

    // we can be in one of these 3 states
    int touchMode;

    // remember some things for zooming
    PointF lastPoint = new PointF();

    /**
     * 1 means the fitted size; onMeasure resets it to zoomDefault.
     */
    float zoom = 1f;
    float maxZoom = 4f;
    float minZoom = 1f;

    float fittedWidth;
    float fittedHeight;

    /**
     * Limits for the matrix translation, which is kept within [-maxPanX, 0] and [-maxPanY, 0]. For
     * a view of 1000x800 with the image fitted to 1000x500 (offsetY 150), zoom 2 gives maxPanX =
     * 2000 - 1000 - 0 = 1000 and maxPanY = 1600 - 800 - 600 = 200, which is exactly the overflow
     * of the 1000 px tall image.
     */
    float maxPanX;
    float maxPanY;

    /**
     * Half the unused space on each axis at fit, which is also the centring translation.
     */
    float offsetX;
    float offsetY;

    /**
     * Assigned only in setImageBitmap; onMeasure divides by these values.
     */
    float imageWidth;
    float imageHeight;

    float viewWidth;
    float viewHeight;

    final float zoomDefault = 1f;
    PointF downPoint = new PointF();
    Context context;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Largest per-axis distance, in pixels, between down and up for a touch to count as a click.
     */
    private static final int CLICK = 3;

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Clamps zoom and recomputes the step so the matrix lands exactly on the bound. For
            // example, zoom 3 with factor 1.5 would give 4.5, which is above maxZoom 4, so zoom
            // becomes 4 and scaleFactor becomes 4/3.
            float scaleFactor = detector.getScaleFactor();
            float lastZoom = zoom;

            zoom *= scaleFactor;

            if (zoom > maxZoom) {
                zoom = maxZoom;
                scaleFactor = maxZoom / lastZoom;
            } else if (zoom < minZoom) {
                zoom = minZoom;
                scaleFactor = minZoom / lastZoom;
            }

            // The pan limits depend on zoom, so they are refreshed before any translation below is
            // checked against them.
            maxPanX = (viewWidth * zoom) - viewWidth - (2 * offsetX * zoom);
            maxPanY = (viewHeight * zoom) - viewHeight - (2 * offsetY * zoom);

            // While the image fits the view in at least one dimension, it scales about the view
            // centre. When shrinking, only the overflowing axis is pulled back inside its limits:
            // if the rounded width still fits, only Y is corrected, otherwise only X.
            if ((fittedWidth * zoom <= viewWidth) || (fittedHeight * zoom <= viewHeight)) {
                matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
                if (scaleFactor < 1) {
                    matrix.getValues(matrixValues);
                    float transX = matrixValues[Matrix.MTRANS_X];
                    float transY = matrixValues[Matrix.MTRANS_Y];

                    if (scaleFactor < 1) {
                        if (Math.round(fittedWidth * zoom) < viewWidth) {
                            // total fitted width is less than the view width, only the top must be reset
                            if (transY < -maxPanY) {
                                // Moves the translation back to exactly -maxPanY. For example,
                                // transY -250 with maxPanY 200 posts +50.
                                matrix.postTranslate(0, -(transY + maxPanY));
                            } else if (transY > 0) {
                                matrix.postTranslate(0, -transY);
                            }
                        } else {
                            if (transX < -maxPanX) {
                                matrix.postTranslate(-(transX + maxPanX), 0);
                            } else if (transX > 0) {
                                matrix.postTranslate(-transX, 0);
                            }
                        }
                    }
                }
            } else {
                // Once both dimensions overflow, it scales about the pinch focus. Shrinking about
                // an off-centre point can pull an edge inside the view, so both axes are clamped
                // back into range.
                matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

                matrix.getValues(matrixValues);
                float transX = matrixValues[Matrix.MTRANS_X];
                float transY = matrixValues[Matrix.MTRANS_Y];

                if (scaleFactor < 1) {
                    if (transX < -maxPanX) {
                        matrix.postTranslate(-(transX + maxPanX), 0);
                    } else if (transX > 0) {
                        matrix.postTranslate(-transX, 0);
                    }

                    if (transY < -maxPanY) {
                        matrix.postTranslate(0, -(transY + maxPanY));
                    } else if (transY > 0) {
                        matrix.postTranslate(0, -transY);
                    }
                }
            }
            return true;
        }
    }

    public ZoomableImageView1(Context context) {
        this(context, null);
    }

    public ZoomableImageView1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // This starting translation lasts only until onMeasure replaces the matrix.
        matrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The detector runs before the translation is read, so transX and transY include
                // any scaling from this event.
                scaleDetector.onTouchEvent(event);

                matrix.getValues(matrixValues);
                float transX = matrixValues[Matrix.MTRANS_X];
                float transY = matrixValues[Matrix.MTRANS_Y];

                PointF point = new PointF(event.getX(), event.getY());

                // Masking strips the pointer-index bits so that pointer-down and pointer-up match
                // their cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        lastPoint.set(event.getX(), event.getY());

                        // record the starting point;
                        downPoint.set(lastPoint);
                        // we're in one-finger touch mode;
                        touchMode = DRAG;
                        break;
                    // getX reads pointer index 0, the same pointer that ACTION_MOVE reads, so
                    // moves in ZOOM mode continue from it without a jump.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        lastPoint.set(event.getX(), event.getY());

                        // record the starting point;
                        downPoint.set(lastPoint);

                        touchMode = ZOOM;
                        break;

                    case MotionEvent.ACTION_UP:
                        touchMode = NONE;

                        // Distances are truncated to int, and both axes must stay under CLICK for
                        // performClick to fire.
                        int xDiff = (int) Math.abs(point.x - downPoint.x);
                        int yDiff = (int) Math.abs(point.y - downPoint.y);
                        if (xDiff < CLICK && yDiff < CLICK)
                            performClick();
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // After one of two fingers lifts, touchMode is NONE, so the remaining
                        // finger does not pan until a new ACTION_DOWN.
                        touchMode = NONE;


                        break;

                    case MotionEvent.ACTION_MOVE:
                        // In ZOOM mode it always pans. In DRAG mode it pans only when zoomed above
                        // minZoom, so at the fitted size a one-finger drag leaves the image in
                        // place.
                        if ((touchMode == ZOOM) || ((touchMode == DRAG) && (zoom > minZoom))) {
                            // check how far we've moved
                            float dx = point.x - lastPoint.x;
                            float dy = point.y - lastPoint.y;

                            // boundary checks
                            float scaledHeight = Math.round(fittedHeight * zoom);
                            float scaledWidth = Math.round(fittedWidth * zoom);
                            float fTransX = 0, fTransY = 0;
                            // When the image is narrower than the view, only Y is clamped and X
                            // does not move. For example, transY -150, dy -80 and maxPanY 200 give
                            // -230, which is below -200, so dy becomes -(-150 + 200) = -50 and the
                            // image stops at -200.
                            if (scaledWidth < viewWidth) {
                                fTransY = transY + dy;
                                if (fTransY > 0) {
                                    // at top hit bound
                                    dy = -(transY);
                                } else if (fTransY < -maxPanY) {
                                    // at bottom hit bound
                                    dy = -(transY + maxPanY);
                                }
                                // do not pan in the X direction
                                fTransY = dy;
                                fTransX = 0;
                            } else if (scaledHeight < viewHeight) {
                                fTransX = transX + dx;
                                if (fTransX > 0) {
                                    // at right hit bound
                                    dx = -(transX);
                                } else if (fTransX < -maxPanX) {
                                    // at left hit bound
                                    dx = -(transX + maxPanX);
                                }
                                // do not pan in the Y direction
                                fTransX = dx;
                                fTransY = 0;
                            } else {
                                fTransX = transX + dx;
                                if (fTransX > 0) {
                                    // at right hit bound
                                    dx = -(transX);
                                } else {
                                    if (fTransX < -maxPanX) {
                                        // at left hit bound
                                        dx = -(transX + maxPanX);
                                    }
                                    fTransY = transY + dy;
                                    if (fTransY > 0) {
                                        // at top hit bound
                                        dy = -(transY);
                                    } else if (fTransY < -maxPanY) {
                                        // at bottom hit bound
                                        dy = -(transY + maxPanY);
                                    }
                                }
                                fTransX = dx;

                                // Y is clamped here on every path through this branch. This gives
                                // the same step whether or not the inner block above already
                                // adjusted dy.
                                fTransY = transY + dy;
                                if (fTransY > 0) {
                                    // at top hit bound
                                    fTransY = -(transY);
                                } else if (fTransY < -maxPanY) {
                                    // at bottom hit bound
                                    fTransY = -(transY + maxPanY);
                                } else {
                                    fTransY = dy;
                                }
                            }
                            // Posts only the clamped step, so the translation never leaves its
                            // limits through a drag.
                            matrix.postTranslate(fTransX, fTransY);

                            // remember this point
                            lastPoint.set(point.x, point.y);
                        }
                        break;
                }

                // perform the transformation
                setImageMatrix(matrix);
                invalidate();

                return true;
            }

        });
    }

    public ZoomableImageView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Rebuilds the matrix on every measure: it fits the whole bitmap and resets zoom to 1,
        // which discards any pinch or pan. A view of 1000x800 with a bitmap of 2000x1000 gives
        // scale 0.5, offsetX 0, offsetY 150 and a fitted size of 1000x500. At zoom 1, maxPanX is 0
        // and maxPanY is -300.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        float scaleX = viewWidth / imageWidth;
        float scaleY = viewHeight / imageHeight;

        float scale = Math.min(scaleX, scaleY);
        // setScale replaces the whole matrix, including the initial translation set in the
        // constructor.
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
        zoom = zoomDefault;

        // Center the image
        offsetY = viewHeight - (scale * imageHeight);
        offsetX = viewWidth - (scale * imageWidth);

        offsetY /= 2;
        offsetX /= 2;

        matrix.postTranslate(offsetX, offsetY);

        //end of rescale
        fittedWidth = viewWidth - 2 * offsetX;
        fittedHeight = viewHeight - 2 * offsetY;

        maxPanX = (viewWidth * zoom) - viewWidth - (2 * offsetX * zoom);
        maxPanY = (viewHeight * zoom) - viewHeight - (2 * offsetY * zoom);

        setImageMatrix(matrix);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // bm must not be null, because its pixel size is read for the next onMeasure.
        imageWidth = bm.getWidth();
        imageHeight = bm.getHeight();
    }


    /**
     * Bounds only later pinches. A zoom above x is clamped on the next onScale step.
     */
    public void setMaxZoom(float x) {
        maxZoom = x;
    }
}
