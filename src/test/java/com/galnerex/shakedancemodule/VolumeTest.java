/*
 * Checks SettingVolumsActivity: the volume bar sets the music stream volume. The tempo bar value
 * is saved, changes the play service's playback rate and is restored when the screen is opened
 * again.
 */
package com.galnerex.shakedancemodule;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VolumeTest extends AppTestBase {

    @Test
    public void volumeBarSetsTheMusicStreamAndTheTempoIsSavedAndChangesTheRate() throws Exception {
        launch();
        ActivityController<SettingVolumsActivity> screen = Robolectric.buildActivity(SettingVolumsActivity.class).setup();
        ((SeekBar) screen.get().findViewById(R.id.sbVolums)).setProgress(5);
        ((SeekBar) screen.get().findViewById(R.id.sbVelocity)).setProgress(1);
        // 400 ms of looper time let delayed work from the bars run before the stream volume is
        // read.
        idleFor(400);
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The tempo is checked only after destroy, when the saved value 1 must be present under
        // Velocity_Values.
        screen.pause().stop().destroy();
        assertEquals(1, context().getSharedPreferences("Velocity_Name", Context.MODE_PRIVATE).getInt("Velocity_Values", -1));

        app().getPlayService().playSoundId(0);
        // With tempo 1 the service plays id 0, file 01_Sunrise1.wav, at rate 0.5, compared
        // exactly.
        assertEquals(0.5f, assetPlays("PreInstalledSounds/01_Sunrise1.wav").get(0).rate, 0f);

        ActivityController<SettingVolumsActivity> again = Robolectric.buildActivity(SettingVolumsActivity.class).setup();
        assertEquals(1, ((SeekBar) again.get().findViewById(R.id.sbVelocity)).getProgress());
    }
}
