/*
 * Checks PressImageVeiw's touch feedback: a press sets a colour filter, a release or a cancel
 * removes it, and a full press and release still produces a click.
 */
package com.galnerex.shakedancemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galnerex.shakedancemodule.utils.PressImageVeiw;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PressImageVeiwTest extends AppTestBase {

    @Test
    public void pressDarkensAndReleaseOrCancelClears() {
        PressImageVeiw view = new PressImageVeiw(context());
        touch(view, MotionEvent.ACTION_DOWN);
        assertNotNull(view.getColorFilter());
        touch(view, MotionEvent.ACTION_UP);
        assertNull(view.getColorFilter());

        // A cancel that arrives without a release must clear the filter as well.
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_CANCEL);
        assertNull(view.getColorFilter());
    }

    @Test
    public void aTapReachesTheClickListener() {
        // The view is attached to a started activity so it handles taps as it would on screen;
        // idle() runs anything the release posted to the main looper before the count is read.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PressImageVeiw view = new PressImageVeiw(host);
        host.setContentView(view);
        // The counter is an array so that the anonymous listener can increment it.
        final int[] clicks = {0};
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        idle();
        assertEquals(1, clicks[0]);
    }

    private static void touch(PressImageVeiw view, int action) {
        long now = SystemClock.uptimeMillis();
        // Calls onTouchEvent directly at (1,1), bypassing dispatch, and uses the same time as both
        // the down time and the event time.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }
}
