/*
 * A font name string with a getter and setter, plus an unselected-by-default flag.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc.Model;

public class FontModel {
     public String strg_font;
    public boolean selected = false;

    public String getStrg_font() {
        return strg_font;
    }

    public void setStrg_font(String strg_font) {
        this.strg_font = strg_font;
    }
}
