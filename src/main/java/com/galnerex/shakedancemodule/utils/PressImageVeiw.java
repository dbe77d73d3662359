/*
 * Image view that applies a color filter while it is pressed and clears the filter when the touch
 * ends or is cancelled. All other touch handling is left to ImageView.
 */
package com.galnerex.shakedancemodule.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PressImageVeiw  extends ImageView {

    public PressImageVeiw(Context context) {
        super(context);
    }

    public PressImageVeiw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressImageVeiw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //点击透明度效果
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            //按下
            case MotionEvent.ACTION_DOWN:
                setColorFilter(0x99000000);
                // super records the press, so a click listener fires on release; returning true
                // claims the gesture even when the view is not clickable, so the later move and up
                // events reach this view.
                super.onTouchEvent(event);
                return true;
            //移动
            case MotionEvent.ACTION_MOVE:
                break;
            //抬起
            case MotionEvent.ACTION_UP:
                setColorFilter(null);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture, such as a parent taking over a scroll, never delivers
                // ACTION_UP, so without this the filter would stay on.
                setColorFilter(null);
                break;
        }
        return super.onTouchEvent(event);
    }

}
