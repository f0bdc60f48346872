/*
 * A color string with a getter and setter, plus an unselected-by-default flag.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc.Model;

public class ColorModel {
    public String strng_color;
    public boolean selected = false;

    public String getStrng_color() {
        return strng_color;
    }
    public void setStrng_color(String strng_color) {
        this.strng_color = strng_color;
    }
}
