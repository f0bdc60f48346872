/*
 * A color string paired with a selected flag for ColorAdapter rows.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc.Model;

public final class ColorItem {

    public String color;
    public boolean selected = false;

    public ColorItem(String color) {
        this.color = color;
    }
}
