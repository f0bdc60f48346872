/*
 * Keeps two ARGB_8888 copies of the photo: an untouched original and an edited copy that every
 * tool writes to, while onDraw shows the edited copy through the view matrix. Each touch is mapped
 * through the inverted matrix into bitmap pixels, so strokes and fills always land in bitmap
 * coordinates whatever the pan or zoom. Brush strokes go through editCanvas with either a clearing
 * paint or a paint that samples the original. The magic modes flood fill over pixel arrays. The
 * mode chosen by switchMode decides which of these paths a touch takes.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Erase view: shows the photo centred, rubs pixels out (erase) or paints the original pixels back
 * (unerase) along the finger's path, moves and pinch-zooms the photo, and erases or restores a
 * region of similar colour (magic modes).
 */
@SuppressLint("ViewConstructor")
public class HoverView extends View {

    /**
     * Values for switchMode; onTouchEvent treats anything other than MOVING_MODE, UNERASE_MODE or
     * the two magic modes as an erase stroke.
     */
    public static final int ERASE_MODE = 0;
    public static final int UNERASE_MODE = 1;
    public static final int MOVING_MODE = 2;
    public static final int MAGIC_MODE = 3;
    public static final int MAGIC_MODE_RESTORE = 4;

    // The untouched photo; repair and the magic colour test read from it.
    private Bitmap originalBitmap;
    // The edited copy, transparent where erased.
    private Bitmap editBitmap;
    /**
     * Wraps editBitmap, so paths drawn here change its pixels directly in bitmap coordinates.
     */
    private Canvas editCanvas;

    // Bitmap to view coordinates, and back.
    private Matrix matrix = new Matrix();
    /**
     * Refilled from matrix on every brush touch, because moving mode can change matrix between
     * gestures.
     */
    private Matrix inverse = new Matrix();

    private Paint erasePaint;
    private Paint repairPaint;
    private Paint circlePaint;
    private Path path = new Path();

    /**
     * eraseOffset is the brush width in screen pixels and twice the drawn circle's radius.
     * magicThreshold is the largest difference allowed per colour byte. undoEnable only ever turns
     * true here.
     */
    private int mode = ERASE_MODE;
    private int eraseOffset;
    private int circleSpace;
    private int magicThreshold;
    private boolean undoEnable = false;

    // Brush circle in view coordinates while a finger is down; -1 when none.
    private float circleX = -1, circleY = -1;
    // Last touched point in bitmap coordinates, used by the magic modes.
    private int touchX = -1, touchY = -1;

    // Moving mode: centre and spread of the fingers at the last event.
    private float lastX, lastY, lastDist;
    /**
     * Pointer count of the last moving-mode event; a change means fingers were added or lifted.
     */
    private int lastCount;

    /**
     * Both copies are made at the start, so later edits never touch the caller's bitmap. The
     * centring uses bmWidth and bmHeight as passed, not bm's own size: a 1000x1500 photo in a
     * 1080x1920 view is shifted by 40 and 210.
     */
    public HoverView(Context context, Bitmap bm, int bmWidth, int bmHeight, int viewWidth, int viewHeight) {
        super(context);
        originalBitmap = bm.copy(Bitmap.Config.ARGB_8888, false);
        editBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        editCanvas = new Canvas(editBitmap);
        matrix.setTranslate((viewWidth - bmWidth) / 2f, (viewHeight - bmHeight) / 2f);

        // CLEAR sets stroked pixels to fully transparent. SRC with a shader over the original
        // writes the original's pixels back at the same coordinates, because the edit canvas and
        // the shader share the bitmap's pixel space. CLAMP repeats edge pixels beyond the bitmap.
        erasePaint = brushPaint();
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        repairPaint = brushPaint();
        repairPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        repairPaint.setShader(new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setColor(Color.RED);
    }

    /**
     * Round caps and joins let the short per-event segments meet without gaps or notches.
     */
    private Paint brushPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    public void switchMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Brush size from the 0..100 seek bar: the brush is offset px wide on screen.
     */
    public void setEraseOffset(int offset) {
        eraseOffset = offset;
    }

    /**
     * The brush circle is drawn this many px above the finger.
     */
    public void setCircleSpace(int space) {
        circleSpace = space;
    }

    /**
     * Softens the brush edge by a blur of this radius; 0 is a hard edge.
     */
    public void setEraseSmooth(int smooth) {
        // One filter is shared by both brushes, and null removes any earlier blur.
        BlurMaskFilter filter = smooth > 0 ? new BlurMaskFilter(smooth, BlurMaskFilter.Blur.NORMAL) : null;
        erasePaint.setMaskFilter(filter);
        repairPaint.setMaskFilter(filter);
    }

    public void setMagicThreshold(int threshold) {
        magicThreshold = threshold;
    }

    /**
     * Erases the connected region whose colour is within the threshold of the last touched one.
     */
    public void magicEraseBitmap() {
        magic(false);
    }

    /**
     * Restores the connected region whose colour is within the threshold of the last touched one.
     */
    public void magicRestoreBitmap() {
        magic(true);
    }

    public void invalidateView() {
        invalidate();
    }

    /**
     * True once a stroke or a magic erase has changed the bitmap.
     */
    public boolean checkUndoEnable() {
        return undoEnable;
    }

    /**
     * The edited bitmap at its own size, transparent where erased.
     */
    public Bitmap save() {
        // Returns a separate immutable copy, so later strokes do not alter what was saved.
        return editBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn with no paint; erased pixels show whatever lies behind the view.
        canvas.drawBitmap(editBitmap, matrix, null);
        if (circleX >= 0) {
            canvas.drawCircle(circleX, circleY, eraseOffset / 2f, circlePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moving mode returns before the brush point and circle are updated, so no stroke or
        // circle appears while panning.
        if (mode == MOVING_MODE) {
            move(event);
            invalidate();
            return true;
        }
        int action = event.getActionMasked();
        // The brush sits circleSpace px above the finger; map that point into the bitmap.
        float[] p = {event.getX(), event.getY() - circleSpace};
        boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        // Lifting the finger hides the circle only through circleX; onDraw tests that field alone.
        circleX = up ? -1 : p[0];
        circleY = p[1];
        matrix.invert(inverse);
        inverse.mapPoints(p);
        // floor rather than a cast, so a point just left of or above the bitmap becomes -1 and the
        // magic bounds check rejects it instead of rounding it to 0.
        touchX = (int) Math.floor(p[0]);
        touchY = (int) Math.floor(p[1]);

        if (mode == MAGIC_MODE || mode == MAGIC_MODE_RESTORE) {
            if (action == MotionEvent.ACTION_DOWN) {
                // The fill runs once, on finger down. touchX and touchY stay set afterwards, so
                // magicEraseBitmap and magicRestoreBitmap can repeat it later at the same point.
                magic(mode == MAGIC_MODE_RESTORE);
            }
        } else {
            Paint paint = mode == UNERASE_MODE ? repairPaint : erasePaint;
            if (action == MotionEvent.ACTION_DOWN) {
                // The brush keeps its on-screen size whatever the zoom.
                paint.setStrokeWidth(inverse.mapRadius(eraseOffset));
                path.reset();
                path.moveTo(p[0], p[1]);
            }
            // Each event draws the segment from the previous point.
            path.lineTo(p[0], p[1]);
            editCanvas.drawPath(path, paint);
            // Restarting the path at the current point means the next event draws only its own new
            // segment, instead of redrawing the whole stroke each time.
            path.reset();
            path.moveTo(p[0], p[1]);
            undoEnable = true;
        }
        invalidate();
        return true;
    }

    // One finger drags the photo, two fingers also pinch-zoom it around their centre.
    private void move(MotionEvent event) {
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        float dist = count > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        // A finger added or lifted starts afresh, so the photo does not jump.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastCount) {
            matrix.postTranslate(x - lastX, y - lastY);
            if (count > 1 && lastDist > 0) {
                // A spread growing from 100 to 150 scales by 1.5 about the current centroid, so
                // the point under the fingers stays put.
                matrix.postScale(dist / lastDist, dist / lastDist, x, y);
            }
        }
        // Stored on every event, including down and up, so the next move measures from here.
        lastX = x;
        lastY = y;
        lastDist = dist;
        lastCount = count;
    }

    // Flood fill from the last touched point over pixels of the original whose colour is within
    // the threshold, clearing them or putting the original back.
    private void magic(boolean restore) {
        int w = originalBitmap.getWidth();
        int h = originalBitmap.getHeight();
        // A touch outside the bitmap does nothing, and undoEnable is left unchanged.
        if (touchX < 0 || touchY < 0 || touchX >= w || touchY >= h) {
            return;
        }
        // Full-size pixel arrays are read once, edited in memory and written back in a single
        // setPixels call.
        int[] src = new int[w * h];
        int[] dst = new int[w * h];
        originalBitmap.getPixels(src, 0, w, 0, 0, w, h);
        editBitmap.getPixels(dst, 0, w, 0, 0, w, h);
        // The reference colour comes from the original, so a region is judged by its original
        // colours even where it is already erased.
        int seed = src[touchY * w + touchX];
        // A pixel is marked when it is queued, not when it is visited. Each index enters the queue
        // at most once, so a queue of w*h entries is always large enough.
        boolean[] seen = new boolean[w * h];
        int[] queue = new int[w * h];
        int head = 0, tail = 0;
        queue[tail++] = touchY * w + touchX;
        seen[touchY * w + touchX] = true;
        while (head < tail) {
            int i = queue[head++];
            // The seed pixel is always changed, even though it is never passed to similar.
            dst[i] = restore ? src[i] : Color.TRANSPARENT;
            int x = i % w;
            // Left and right neighbours are dropped at the row edges so the fill does not wrap
            // onto the next row. The up and down neighbours go out of range at the top and bottom,
            // and the range check below rejects them.
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int n : next) {
                if (n >= 0 && n < w * h && !seen[n] && similar(src[n], seed)) {
                    seen[n] = true;
                    queue[tail++] = n;
                }
            }
        }
        editBitmap.setPixels(dst, 0, w, 0, 0, w, h);
        undoEnable = true;
    }

    /**
     * All four bytes are compared, alpha included. With threshold 10, red values of 100 and 112
     * differ by 12, so the pixels are not similar.
     */
    private boolean similar(int a, int b) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs(((a >> shift) & 0xff) - ((b >> shift) & 0xff)) > magicThreshold) {
                return false;
            }
        }
        return true;
    }
}
