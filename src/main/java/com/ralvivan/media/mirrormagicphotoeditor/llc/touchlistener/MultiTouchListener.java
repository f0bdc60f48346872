/*
 * Turns touch events into translation, scale and rotation set directly on the view. Each event
 * reduces the touch to at most two pointers in the parent's coordinates and derives a centre, span
 * and angle from them. Only move events apply the change against the values stored from the
 * previous event, so any pointer change simply resets the baseline.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc.touchlistener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets one finger drag the view it is set on, and two fingers move, scale and rotate it.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * Values from the previous event; one instance keeps state for a single view's gesture.
     */
    private float lastX, lastY, lastSpan, lastAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // A pointer going up no longer counts; the gesture goes on with the others.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] points = new float[4];
        int count = 0;
        // At most the first two remaining pointers are used, and a third finger is ignored.
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i != lifted) {
                points[2 * count] = event.getX(i);
                points[2 * count + 1] = event.getY(i);
                count++;
            }
        }
        // Touch points come in the view's own coordinates. Mapped into the parent's they stay
        // put while the view moves, so the deltas below do not feed back.
        view.getMatrix().mapPoints(points);
        // With one finger the centre is that finger, and span and angle are 0.
        float x = points[0], y = points[1], span = 0, angle = 0;
        if (count == 2) {
            x = (points[0] + points[2]) / 2;
            y = (points[1] + points[3]) / 2;
            span = (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
            angle = (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
        }
        // Down and pointer-change events only record a baseline, so adding or lifting a finger
        // never moves the view.
        if (action == MotionEvent.ACTION_MOVE) {
            view.setTranslationX(view.getTranslationX() + x - lastX);
            view.setTranslationY(view.getTranslationY() + y - lastY);
            // lastSpan is 0 on the first two-finger move after a one-finger event, which skips
            // scaling that once instead of dividing by 0. A span going from 40 to 80 doubles the
            // scale.
            if (count == 2 && lastSpan > 0) {
                view.setScaleX(view.getScaleX() * span / lastSpan);
                view.setScaleY(view.getScaleY() * span / lastSpan);
                view.setRotation(view.getRotation() + angle - lastAngle);
            }
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
        return true;
    }
}
