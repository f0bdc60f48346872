/*
 * Builds the echo images: several faded, resized copies of one picture placed diagonally or
 * mirrored on a transparent canvas. Each echo method creates an output twice the source width,
 * shrinks the source to a third, and makes copies of it. computeAlphaLevels gives the opacity per
 * copy, and applyAlpha, growBitmap, shrinkBitmap and flipBitmap prepare each copy before it is
 * drawn. offset shifts the copies right, and alpha sets the faintest copy's opacity in percent.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc.Model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

public final class EchoEffectModel {

    /**
     * Rotates by degree around (cx, cy). Bitmap.createBitmap sizes the result to the rotated
     * bounds and filters the pixels.
     */
    public static Bitmap rotateBitmap(Bitmap src, float degree, float cx, float cy) {
        int w = src.getWidth();
        int h = src.getHeight();
        Matrix mtx = new Matrix();
        mtx.preRotate(degree, cx, cy);
        return Bitmap.createBitmap(src, 0, 0, w, h, mtx, true);
    }

    /**
     * Redraws the image at a reduced opacity into a new ARGB_8888 bitmap. percent 50 gives alpha
     * (50*255)/100 = 127, and 100 gives full 255.
     */
    public static Bitmap applyAlpha(Bitmap backgroundImage, int percent) {
        int alpha = ((percent * 255) / 100);
        Bitmap bmOut = Bitmap.createBitmap(backgroundImage.getWidth(), backgroundImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasOverlap = new Canvas(bmOut);
        // Clears to fully transparent so pixels outside the drawn image, and the faded image
        // itself, blend over whatever lies beneath.
        canvasOverlap.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvasOverlap.drawBitmap(backgroundImage, 0, 0, paint);
        return bmOut;
    }

    // Alpha percentages for each echo step, starting at 100 and falling evenly towards the given alpha
    public static int[] computeAlphaLevels(int alpha,int stepCount){
        int[] alphaList = new int[stepCount];
        if (alpha==100){
            for (int i=0;i < stepCount;i++){
                alphaList[i] = 100;
            }
        }else {
            // With alpha 40 over 5 steps the gap is 15, giving 100, 85, 70, 55, 40. Truncation can
            // stop short: alpha 30 gives a gap of 17 and ends at 32. stepCount must be at least 2
            // unless alpha is 100, which skips this division.
            int gap = ((100 - alpha) / (stepCount - 1));
            alphaList[0] = 100;
            for (int i=1;i < stepCount;i++){
                alphaList[i] = alphaList[i-1] - gap;
            }
        }
        return alphaList;
    }

    // Five copies growing from the left, the full-opacity one ending at the top right
    public static Bitmap echoFiveStep(Bitmap bitmap,int offset,int alpha){
        // The canvas is sized from the full-size bitmap before scaleDown replaces it. A 600x400
        // source gives a 1200x400 canvas, while the copies drawn on it are 200x133 before growing.
        Bitmap bmpResult = Bitmap.createBitmap(bitmap.getWidth()*2,bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmpResult);

        bitmap = scaleDown(bitmap, 3);
        Bitmap step2 = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
        Bitmap step3 = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
        Bitmap step4 = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
        Bitmap step5 = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());

        // The integer division runs before the conversion to float: a 133-pixel height gives 66.0,
        // not 66.5.
        float centerH = bitmap.getHeight()/2;
        float centerW = (float) (bitmap.getWidth()/2)+offset;
        // A small extra right shift: offset 10 adds about 3.0 pixels to each copy's x.
        float startW = (float) (offset/3.33);

        int[] alphaList = computeAlphaLevels(alpha,5);

        // Grown by a fifth and placed at the far left near the bottom, using the faintest level.
        canvas.drawBitmap(growBitmap(applyAlpha(bitmap,alphaList[4]),5.0),0.0f,(int)(centerH*1.62), null);
        canvas.drawBitmap(growBitmap(applyAlpha(step2,alphaList[3]),3.0),(int)(centerW*0.4)+startW,(int)(centerH*1.35), null);
        canvas.drawBitmap(growBitmap(applyAlpha(step3,alphaList[2]),2.0),(int)(centerW*0.84)+startW,(int)(centerH*1.01), null);
        canvas.drawBitmap(growBitmap(applyAlpha(step4,alphaList[1]),1.5),(int)(centerW*1.33)+startW,(int)(centerH*0.68), null);
        // step5 is drawn without applyAlpha, so it keeps its own opacity; only alphaList[1..4] are
        // used here.
        canvas.drawBitmap(growBitmap(step5,1.0),(int)(centerW*1.88)+startW,0.0f, null);

        return bmpResult;
    }

    // Mirror of echoFiveStep: the full-opacity copy sits at the top left, echoes fade to the right
    public static Bitmap echoFiveStepReverse(Bitmap bitmap,int offset,int alpha){
        Bitmap bmpResult = Bitmap.createBitmap(bitmap.getWidth()*2,bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmpResult);

        bitmap = scaleDown(bitmap, 3);
        Bitmap step2 = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
        Bitmap step3 = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
        Bitmap step4 = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
        Bitmap step5 = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());

        float centerH = bitmap.getHeight()/2;
        float centerW = (float) (bitmap.getWidth()/2)+offset;
        float startW = (float) (offset/3.33);

        int[] alphaList = computeAlphaLevels(alpha,5);

        // The faintest copy goes to the far right here, with the same grow factors as echoFiveStep
        // mirrored across the canvas.
        canvas.drawBitmap(growBitmap(applyAlpha(step5,alphaList[4]),5.0),(int)(centerW*3.43)+startW,(int)(centerH*1.62), null);
        canvas.drawBitmap(growBitmap(applyAlpha(step4,alphaList[3]),3.0),(int)(centerW*2.77)+startW,(int)(centerH*1.35), null);
        canvas.drawBitmap(growBitmap(applyAlpha(step3,alphaList[2]),2.0),(int)(centerW*2.0)+startW,(int)(centerH*1.02), null);
        canvas.drawBitmap(growBitmap(applyAlpha(step2,alphaList[1]),1.5),(int)(centerW*1.2)+startW,(int)(centerH*0.68), null);
        // The reassigned, scaled-down source itself is drawn last at the origin, on top of the
        // faded copies.
        canvas.drawBitmap(growBitmap(bitmap,1.0),0.0f,0.0f, null);

        return bmpResult;
    }

    // Three copies on the left and three horizontally flipped copies on the right, fading outwards
    public static Bitmap echoMirrorRight(Bitmap bitmap,int offset,int alpha){
        Bitmap bmpResult = Bitmap.createBitmap(bitmap.getWidth()*2,bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmpResult);

        bitmap = scaleDown(bitmap, 3);
        Bitmap leftMiddle = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
        Bitmap leftMain = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());

        // The copy keeps the scaled bitmap unflipped for the left-side copies; the flipped version
        // feeds the three right-side copies.
        Bitmap bitmapFlip = flipBitmap(bitmap.copy(bitmap.getConfig(), bitmap.isMutable()),FlipMode.horizontalFlip);
        Bitmap rightMiddle = bitmapFlip.copy(bitmapFlip.getConfig(), bitmapFlip.isMutable());
        Bitmap rightMain = bitmapFlip.copy(bitmapFlip.getConfig(), bitmapFlip.isMutable());

        float centerH = bitmap.getHeight()/2;
        // Width is divided by three here, not two: a 200-pixel scaled copy with offset 0 gives
        // centerW 66.0.
        float centerW = (float) (bitmap.getWidth()/3)+offset;
        float startW = (float) (offset/3.33);

        int[] alphaList = computeAlphaLevels(alpha,3);

        // The faintest left copy is shrunk by a tenth: a 200x133 copy becomes 180x120.
        canvas.drawBitmap(applyAlpha(shrinkBitmap(bitmap,10),alphaList[2]),0.0f+startW,(int)(centerH*1.4), null);
        canvas.drawBitmap(applyAlpha(leftMiddle,alphaList[1]),(int)(centerW*0.5)+startW,(int)(centerH*1.2), null);
        // The main left copy is grown by a tenth and drawn without applyAlpha, at x centerW with
        // no startW shift.
        canvas.drawBitmap(growBitmap(leftMain,10.0),centerW,centerH, null);
        canvas.drawBitmap(applyAlpha(shrinkBitmap(bitmapFlip,10),alphaList[2]),(int)(centerW*6.3)+startW,(int)(centerH*1.4), null);
        canvas.drawBitmap(applyAlpha(rightMiddle,alphaList[1]),(int)(centerW*5.53)+startW,(int)(centerH*1.2), null);
        canvas.drawBitmap(growBitmap(rightMain,10.0),(int)(centerW*4.7)+startW,centerH, null);

        return bmpResult;
    }

    // Three copies on the left and three horizontally flipped copies on the right, fading inwards
    public static Bitmap echoMirrorLeft(Bitmap bitmap,int offset,int alpha){
        Bitmap bmpResult = Bitmap.createBitmap(bitmap.getWidth()*2,bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmpResult);

        bitmap = scaleDown(bitmap, 3);
        Bitmap leftMiddle = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
        Bitmap leftSmall = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());

        Bitmap bitmapFlip = flipBitmap(bitmap.copy(bitmap.getConfig(), bitmap.isMutable()),FlipMode.horizontalFlip);
        Bitmap rightMiddle = bitmapFlip.copy(bitmapFlip.getConfig(), bitmapFlip.isMutable());
        Bitmap rightMain = bitmapFlip.copy(bitmapFlip.getConfig(), bitmapFlip.isMutable());

        float centerH = bitmap.getHeight()/2;
        float centerW = (float) (bitmap.getWidth()/3)+offset;
        float startW = (float) (offset/3.33);

        int[] alphaList = computeAlphaLevels(alpha,3);

        canvas.drawBitmap(applyAlpha(shrinkBitmap(leftSmall,10),alphaList[2]),(int)(centerW*1.53)+startW,(int)(centerH*1.4), null);
        canvas.drawBitmap(applyAlpha(leftMiddle,alphaList[1]),(int)(centerW*0.78)+startW,(int)(centerH*1.2), null);
        // Here the full-opacity copy sits at the left edge, x 0, with the fainter copies drawn
        // further right.
        canvas.drawBitmap(growBitmap(bitmap,10.0),0.0f,centerH, null);
        canvas.drawBitmap(applyAlpha(shrinkBitmap(bitmapFlip,10),alphaList[2]),(int)(centerW*4.8)+startW,(int)(centerH*1.4), null);
        canvas.drawBitmap(applyAlpha(rightMiddle,alphaList[1]),(int)(centerW*5.24)+startW,(int)(centerH*1.2), null);
        canvas.drawBitmap(growBitmap(rightMain,10.0),(int)(centerW*5.7)+startW,centerH, null);

        return bmpResult;
    }

    /**
     * An enum with no constants, used only as a holder for the two int flip codes.
     */
    private enum FlipMode {
        ;
        public static int verticalFlip = 1;
        public static int horizontalFlip = 2;

        public static int[] flipModes = new int[] {verticalFlip,horizontalFlip};
    }

    /**
     * Code 1 flips top to bottom and code 2 left to right. Any other code returns the same bitmap
     * object unchanged.
     */
    private static Bitmap flipBitmap(Bitmap backgroundImage,int flipMode){
        Bitmap bitmapFlip;
        Matrix matrix = new Matrix();
        if (flipMode == FlipMode.verticalFlip) {
            matrix.preScale(1.0f, -1.0f);
            bitmapFlip = Bitmap.createBitmap(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), matrix, true);
        }
        else if (flipMode == FlipMode.horizontalFlip){
            matrix.preScale(-1.0f, 1.0f);
            bitmapFlip = Bitmap.createBitmap(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(),  matrix, true);
        }else {
            bitmapFlip = backgroundImage;
        }
        return bitmapFlip;
    }


    /**
     * Integer division truncates: a 1000x700 image with scalePart 3 becomes 333x233. A scalePart
     * larger than either side gives 0 for that side, which createScaledBitmap rejects.
     */
    public static Bitmap scaleDown(Bitmap realImage, int scalePart) {
        int newWidth = realImage.getWidth() / scalePart;
        int newHeight = realImage.getHeight() / scalePart;

        Log.v("Pictures", "Width and height are " + newWidth + "--"
                + newHeight);

        Log.v("Pictures", "after scaling Width and height are " + newWidth
                + "--" + newHeight);

        return Bitmap.createScaledBitmap(realImage, newWidth,
                newHeight, true);
    }

    private static Bitmap growBitmap(Bitmap bitmap, double sizePart)
    {
        // Adds 1/sizePart of each side: sizePart 5.0 turns 200x133 into 240x159, and 1.0 doubles
        // it.
        int newWidth = (int) (bitmap.getWidth()+ (bitmap.getWidth()/sizePart));
        int newHeight = (int) (bitmap.getHeight()+ (bitmap.getHeight() / sizePart));
        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        return bitmap;
    }

    public static Bitmap shrinkBitmap(Bitmap bitmap, int sizePart)
    {
        // Removes 1/sizePart of each side with integer division: sizePart 10 turns 200x133 into
        // 180x120.
        int newWidth = bitmap.getWidth()-(bitmap.getWidth()/sizePart);
        int newHeight = bitmap.getHeight()-(bitmap.getHeight()/sizePart);

        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        return bitmap;
    }
}
