/*
 * Keeps image, text-style and flag values in public static fields that last as long as the
 * process. The main image lives in mBitmap, which getBitmap, setBitmap and insertBitmap read or
 * replace. Nothing here copies a Bitmap, so every reader shares the same instance that was stored.
 * Replacing it drops only this reference.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

public class Const {
    public static Bitmap cropimg;
    public static Bitmap mBitmap2;
    public static Bitmap mbmp1;
    public static String mBmp2;
    public static Bitmap mBmperaseview;
    public static Bitmap mBitmap = null;
    public static boolean mBmppress = false;
    public static int savedRotation = 0;
    public static boolean stop =true;
    public static  boolean viewstop = true;
    public static Bitmap erase_bmp_view;
    public static boolean mBoolrise = false;
    public static float tsize = 24f;
    public static int tcolor = Color.BLACK;
    public static Typeface tface;
    public static String ALLSUIT_FACE = "allsuit face";
    public static int HEIGHT;
    protected static Bitmap sharedBitmap;

    public static Bitmap getBitmap() {
        return mBitmap;
    }
    /**
     * Delegates to setBitmap, so both names overwrite the same mBitmap slot and a later call
     * replaces an earlier one.
     */
    public static void insertBitmap(Bitmap b) {
        setBitmap(b);
    }
    public static void setBitmap(Bitmap b) {
        mBitmap = b;
    }
}
