/*
 * Pairs a sticker id with a size; both are set only through the constructor.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc.Model;

public class Sticker {
    public int stickerId;
    public int size;

    public Sticker(int stickerId, int size){
        this.stickerId = stickerId;
        this.size = size;
    }
}
