/*
 * A font asset path paired with a selected flag for FontAdapter rows.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc.Model;

public final class FontItem {

    public String fontName;
    public boolean selected = false;

    public FontItem(String fontName) {
        this.fontName = fontName;
    }
}
