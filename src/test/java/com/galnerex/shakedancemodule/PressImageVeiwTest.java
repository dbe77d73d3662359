package com.galnerex.shakedancemodule;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.galnerex.shakedancemodule.utils.PressImageVeiw;

import org.junit.Test;

public class PressImageVeiwTest extends AppTestBase {

    @Test
    public void pressDarkensAndReleaseOrCancelClears() {
        PressImageVeiw view = new PressImageVeiw(context());
        touch(view, MotionEvent.ACTION_DOWN);
        assertNotNull(view.getColorFilter());
        touch(view, MotionEvent.ACTION_UP);
        assertNull(view.getColorFilter());

        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_CANCEL);
        assertNull(view.getColorFilter());
    }

    private static void touch(PressImageVeiw view, int action) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }
}
