/*
 * A small working replacement of the simplecropview library's CropImageView (the library is not
 * served by any registry), written from its caller Cropping, with only the members the app calls.
 * The crop frame is the largest centred frame of the chosen ratio inside the (rotated) image.
 */
package com.isseiaoki.simplecropview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Unlike the library's view, the frame here takes no touch input, so the user cannot move or
 * resize it. It is always recomputed from the ratio, and FREE frames the whole image.
 */
@SuppressLint("AppCompatCustomView")
public class CropImageView extends ImageView {

    /** FREE and FIT_IMAGE frame the whole image, CIRCLE the largest centred circle. */
    public enum CropMode { FREE, FIT_IMAGE, CIRCLE, RATIO_16_9 }

    /** Clockwise (ROTATE_90D) or counter-clockwise (ROTATE_M90D) quarter turns. */
    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    private Bitmap source;
    // Frame ratio ratioX:ratioY; 0:0 means the whole image.
    private int ratioX;
    private int ratioY;
    private boolean circle;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        dimPaint.setColor(0x99000000);
    }

    public void setCropMode(CropMode mode) {
        circle = mode == CropMode.CIRCLE;
        switch (mode) {
            case CIRCLE:
                ratioX = 1;
                ratioY = 1;
                break;
            case RATIO_16_9:
                ratioX = 16;
                ratioY = 9;
                break;
            default:
                // FREE, and FIT_IMAGE (the image's own ratio): the whole image.
                ratioX = 0;
                ratioY = 0;
                break;
        }
        invalidate();
    }

    /** A rectangular frame of ratio x:y; at 3:2 its width is 1.5 times its height. */
    public void setCustomRatio(int x, int y) {
        circle = false;
        ratioX = x;
        ratioY = y;
        invalidate();
    }

    /** Turns the source by a quarter and shows it; the frame follows the new shape. */
    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false));
    }

    /** The framed part of the source as a new bitmap; in CIRCLE mode clear outside the circle. */
    public Bitmap getCroppedBitmap() {
        Rect frame = frame();
        Bitmap crop = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(crop);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (circle) {
            canvas.drawCircle(frame.width() / 2f, frame.height() / 2f, frame.width() / 2f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(source, -frame.left, -frame.top, paint);
        return crop;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        super.setImageBitmap(bm);
    }

    /** The largest centred frame of the current ratio, in source pixels. */
    private Rect frame() {
        int w = source.getWidth();
        int h = source.getHeight();
        if (ratioX == 0) {
            return new Rect(0, 0, w, h);
        }
        int fw = w;
        int fh = Math.round(w * (float) ratioY / ratioX);
        if (fh > h) {
            fh = h;
            fw = Math.round(h * (float) ratioX / ratioY);
        }
        int left = (w - fw) / 2;
        int top = (h - fh) / 2;
        return new Rect(left, top, left + fw, top + fh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null) {
            return;
        }
        // The frame in view coordinates, as the fitted image is drawn.
        RectF r = new RectF(frame());
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());

        // Dim everything outside the frame, then outline it.
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (circle) {
            outside.addOval(r, Path.Direction.CW);
            canvas.drawPath(outside, dimPaint);
            canvas.drawOval(r, framePaint);
        } else {
            outside.addRect(r, Path.Direction.CW);
            canvas.drawPath(outside, dimPaint);
            canvas.drawRect(r, framePaint);
        }
    }
}
