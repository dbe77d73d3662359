/*
 * Exercises recording through RecodingActivity and RecordFragment. Holding the talk button records
 * a clip into IHan5Utils.path. The list shows, plays and deletes clips, and leaving the screen
 * pushes the clips to the play service with a Record_UpDate_ReceiverAction broadcast. Storage and
 * audio permissions are granted before every test. Clip counts are read back from the folder with
 * IHan5Utils.GetVideoFileName, and a ten-clip folder checks the limit hint.
 */
package com.galnerex.shakedancemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galnerex.shakedancemodule.FragmentUtils.RecordFragment;
import com.galnerex.shakedancemodule.utils.IHan5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

public class RecordingTest extends AppTestBase {

    @Before
    public void permissionsGranted() {
        // Granted before each test, since every record screen here writes to external storage and
        // records audio.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void holdRecordsAClipThatPlaysDeletesAndReachesTheServiceOnLeaving() {
        launch();
        final List<String> updates = new ArrayList<>();
        // Collects every recording-update broadcast, so the test can require exactly one after
        // leaving the screen.
        context().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent.getAction());
            }
        }, new IntentFilter("Record_UpDate_ReceiverAction"));
        ActivityController<RecodingActivity> controller = Robolectric.buildActivity(RecodingActivity.class).setup();
        RecodingActivity screen = controller.get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyView_record);

        hold(screen);
        // After one hold the folder contains one clip, so get(0) is its name.
        File clip = new File(IHan5Utils.path + IHan5Utils.GetVideoFileName(IHan5Utils.path).get(0));
        laidOut(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("MySound1", ((TextView) row(list, 0).findViewById(R.id.soundName)).getText().toString());

        row(list, 0).findViewById(R.id.ll_item).performClick();
        // The activity's own SoundPool is read by field name, since a row tap plays through it
        // while the service's vector stays empty.
        ShadowSoundPool pool = Shadow.extract((SoundPool) ReflectionHelpers.getField(screen, "mSoundPool"));
        assertEquals(1, pool.getPathPlaybacks(clip.getPath()).size());

        // A second hold makes two clips; deleting row 0 then removes the first clip's file and
        // leaves one row.
        hold(screen);
        row(laidOut(list), 0).findViewById(R.id.imgDelete).performClick();
        assertFalse(clip.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        // Remembers the surviving clip so the third recording can be shown not to replace it.
        String kept = IHan5Utils.GetVideoFileName(IHan5Utils.path).get(0);

        hold(screen);
        List<String> files = IHan5Utils.GetVideoFileName(IHan5Utils.path);
        // Two files now remain: the kept clip and the new one.
        assertEquals(2, files.size());
        assertTrue(files.contains(kept));
        // The service holds nothing yet; clips reach it only when the screen stops, which sends
        // one update broadcast and loads both clips.
        assertEquals(0, app().getPlayService().getmVector().size());
        controller.pause().stop();
        idle();
        assertEquals(1, updates.size());
        assertEquals(2, app().getPlayService().getmVector().size());
    }

    @Test
    public void atTenClipsTheHintShowsAndNothingIsRecorded() throws Exception {
        // Ten files named DEFAULT1 to DEFAULT10 fill the folder to the limit.
        new File(IHan5Utils.path).mkdirs();
        for (int i = 1; i <= 10; i++) {
            new File(IHan5Utils.path + "DEFAULT" + i + ".m4a").createNewFile();
        }
        RecodingActivity screen = Robolectric.buildActivity(RecodingActivity.class).setup().get();
        hold(screen);
        // idleFor(400) lets delayed work run before the latest dialog is read; the file count must
        // stay at 10.
        idleFor(400);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(10, IHan5Utils.GetVideoFileName(IHan5Utils.path).size());
    }

    @Test
    public void aCancelledHoldEndsTheRecordingAsAReleaseDoes() {
        RecodingActivity screen = Robolectric.buildActivity(RecodingActivity.class).setup().get();
        TextView button = (TextView) screen.findViewById(R.id.button);
        touch(button, MotionEvent.ACTION_DOWN);
        idleFor(300);
        // A cancel must end the recording as a release does: the button returns to its idle label
        // and one clip row appears.
        touch(button, MotionEvent.ACTION_CANCEL);
        idle();
        assertEquals("按住说话", button.getText().toString());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recyView_record)).getAdapter().getItemCount());
    }

    @Test
    public void theEarlierRecordPageStillRecordsAfterItStoppedAndCameBack() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The fragment is hosted in a plain FragmentActivity and then cycled through stop and
        // restart, to check that it still records when shown again.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecordFragment()).commitNow();
        host.pause().stop().restart().start().resume();
        View label = host.get().findViewById(R.id.txtRecoding);
        touch(label, MotionEvent.ACTION_DOWN);
        touch(label, MotionEvent.ACTION_UP);
        // The clip is looked for in the ihan5 folder of external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), "ihan5");
        // Polls with real sleeps, up to 100 times 20 ms (about two seconds), and stops as soon as
        // any file exists; the assertion then requires exactly one.
        for (int wait = 0; wait < 100 && IHan5Utils.GetVideoFileName(folder.getPath()).isEmpty(); wait++) {
            Thread.sleep(20);
        }
        assertEquals(1, IHan5Utils.GetVideoFileName(folder.getPath()).size());
    }

    private static void hold(RecodingActivity screen) {
        // A hold is a press, 300 ms of looper time, a release and an idle; the tests expect each
        // hold to keep one clip.
        touch(screen.findViewById(R.id.button), MotionEvent.ACTION_DOWN);
        idleFor(300);
        touch(screen.findViewById(R.id.button), MotionEvent.ACTION_UP);
        idle();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // dispatchTouchEvent, unlike a direct onTouchEvent call, runs any touch listener set on
        // the view; the touch lands at (10,10).
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }
}
