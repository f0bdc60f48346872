/*
 * Lays out as a square whose side is the smaller of the width and height sizes it is offered. The
 * four constructors only forward to the matching FrameLayout constructors, so the view can be
 * built in code or inflated from XML.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MySquareFrame  extends FrameLayout {
    public MySquareFrame(@NonNull Context context) {
        super(context);
    }

    public MySquareFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MySquareFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MySquareFrame(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so the children are measured with the original specs, and
        // then the frame's own size is overwritten. Spec sizes are used whatever the mode:
        // 1080x720 offered gives 720x720, and 600x900 gives 600x600.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width > height){
            width = height;
        }
        setMeasuredDimension(width, width);
    }
}
