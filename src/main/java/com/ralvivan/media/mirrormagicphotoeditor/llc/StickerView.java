/*
 * Holds one bitmap and a matrix that carries every drag, scale and turn. The bitmap's corners and
 * centre are always obtained by mapping bitmap points through that matrix, so handles, border and
 * hit tests follow the bitmap however it is transformed. A down event picks the action and sets
 * mode, move events apply it until up or cancel, and the owner learns of deletes and selection
 * through OperationListener. setBitmap and setOperationListener must both be called before the
 * view is laid out or touched, because sizing, drawing and touch use them without null checks.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker laid over the whole canvas: it draws its bitmap through a matrix, centred at first.
 * In edit mode it draws a border around the bitmap with a delete handle at the top-left corner
 * and a scale/rotate handle at the bottom-right corner. Touches outside the bitmap and its
 * handles are not consumed, so the views beneath get them.
 */
public class StickerView extends View {

    /**
     * The gesture in progress, chosen on ACTION_DOWN and cleared on up or cancel.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int SCALE = 2;

    /**
     * Drawn through mMatrix; the matrix itself is only reset when the view first gets its size.
     */
    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    /**
     * When false, no border or handles are drawn and the handles cannot be hit.
     */
    private boolean isInEdit;
    private OperationListener operationListener;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 14 dp, used both as the drawn handle radius and as the hit distance; at density 3 it is 42
     * px.
     */
    private final float handleRadius;

    private int mode = NONE;
    /**
     * Finger position at the previous event while dragging, and distance and angle from the centre
     * while scaling.
     */
    private float lastX, lastY;
    private float lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 14 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Centres the bitmap once the view first gets its size, scaled down when it is larger than
     * the view so that its handles stay reachable.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Later size changes keep the user's transforms. A 2160x1000 bitmap in a 1080x1920 view
        // gets scale 0.5 and moves to (0, 710).
        if (oldw == 0 && oldh == 0) {
            float scale = Math.min(1f, Math.min((float) w / mBitmap.getWidth(),
                    (float) h / mBitmap.getHeight()));
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate((w - mBitmap.getWidth() * scale) / 2,
                    (h - mBitmap.getHeight() * scale) / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, mMatrix, null);
        if (isInEdit) {
            // Index 0 and 1 hold the top-left corner (the delete handle), and index 4 and 5 hold
            // the bottom-right corner (the scale handle), wherever the bitmap has turned.
            float[] c = corners();
            Path border = new Path();
            border.moveTo(c[0], c[1]);
            border.lineTo(c[2], c[3]);
            border.lineTo(c[4], c[5]);
            border.lineTo(c[6], c[7]);
            border.close();
            canvas.drawPath(border, borderPaint);
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, scalePaint);
        }
    }

    /**
     * Down on the delete handle deletes, down on the scale handle starts scaling and turning about
     * the bitmap's centre, down on the bitmap selects it and starts dragging it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is checked first, so it wins where it overlaps the scale
                // handle or the bitmap.
                if (isInEdit && isNear(c[0], c[1], x, y)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (isInEdit && isNear(c[4], c[5], x, y)) {
                    float[] centre = centre();
                    mode = SCALE;
                    // Distance and angle are measured from the bitmap's centre on screen and kept
                    // as the baseline for the next move.
                    lastDistance = (float) Math.hypot(x - centre[0], y - centre[1]);
                    lastAngle = angle(centre, x, y);
                    return true;
                }
                // Selecting the bitmap first tells the owner it is being edited and then asks it
                // to bring the sticker to the top.
                if (isOnBitmap(x, y)) {
                    mode = DRAG;
                    lastX = x;
                    lastY = y;
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                    return true;
                }
                // Not consumed, so the view does not receive the rest of this gesture and the
                // views beneath can take it.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    mMatrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == SCALE) {
                    float[] centre = centre();
                    float distance = (float) Math.hypot(x - centre[0], y - centre[1]);
                    float angle = angle(centre, x, y);
                    // A finger moving from 100 px to 120 px from the centre scales by 1.2. The
                    // centre stays fixed under scaling and turning about itself, so recomputing it
                    // each event gives the same point.
                    float scale = distance / lastDistance;
                    mMatrix.postScale(scale, scale, centre[0], centre[1]);
                    // Turns by the change in angle since the last event. Screen y grows downward,
                    // so a positive change turns the bitmap clockwise.
                    mMatrix.postRotate(angle - lastAngle, centre[0], centre[1]);
                    lastDistance = distance;
                    lastAngle = angle;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Every other action, such as extra pointers, is consumed without effect.
        return true;
    }

    // The bitmap's corners on the view, clockwise from top-left: x0, y0, ... x3, y3.
    private float[] corners() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        mMatrix.mapPoints(pts);
        return pts;
    }

    /**
     * The bitmap's midpoint mapped through the matrix, which is the pivot for scaling and turning.
     */
    private float[] centre() {
        float[] pts = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        mMatrix.mapPoints(pts);
        return pts;
    }

    private static float angle(float[] centre, float x, float y) {
        // Angle of the finger around the centre in degrees, from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]));
    }

    private boolean isNear(float px, float py, float x, float y) {
        return Math.hypot(x - px, y - py) <= handleRadius;
    }

    // Maps the point back into bitmap coordinates, so a turned bitmap is hit by its own quad.
    private boolean isOnBitmap(float x, float y) {
        // The inverse is built fresh on each call, so hit tests always reflect the current
        // transform.
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        // Edges count as inside.
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= mBitmap.getWidth() && pt[1] <= mBitmap.getHeight();
    }

    /**
     * Callbacks for delete, selection and raising the sticker; onEdit and onTop always arrive in
     * that order on the same down.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
