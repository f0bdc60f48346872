/*
 * Reads the full device display width in pixels from the system resources, without needing any
 * view or activity.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc;

import android.content.res.Resources;

/**
 * Screen size helper for the erase screen.
 */
public class DisplayMetricsHandler {

    /**
     * The display's width in pixels.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
