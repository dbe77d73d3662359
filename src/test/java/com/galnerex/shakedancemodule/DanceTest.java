/*
 * Checks what a dance does once it reaches MainActivity, whether it comes from a band's shake or
 * from a Play_Dancing_ReceiverAction broadcast with a danceId. The sound in that slot of the
 * current page plays through the SoundPool of PlaySoundsService at the saved tempo, and the slot's
 * pad flashes. Other tests cover a slot whose sound no longer exists, an id past the six slots,
 * and a page with no saved sounds. Sounds are counted as plays of preset assets.
 */
package com.galnerex.shakedancemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.galnerex.shakedancemodule.stubs.BandStandIn;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

public class DanceTest extends AppTestBase {
    /**
     * JUnit makes a new test object for each test, so each test gets fresh bands.
     */
    private final BandStandIn blue = new BandStandIn("BK-01", "00:11:22:33:44:01");
    private final BandStandIn pink = new BandStandIn("PK-02", "00:11:22:33:44:02");

    @Test
    public void shakeOfTheSecondBandPlaysThePagesSlotTwoSoundAtTheSavedTempoAndFlashesPadTwo() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        connectBands(main, blue, pink);

        // The user sets the tempo to 3 on the volume screen and comes back.
        controller.pause().stop();
        // SettingVolumsActivity runs while MainActivity is stopped, and the 400 ms idle lets work
        // posted by the change run before that screen is destroyed.
        ActivityController<SettingVolumsActivity> volume = Robolectric.buildActivity(SettingVolumsActivity.class).setup();
        ((SeekBar) volume.get().findViewById(R.id.sbVelocity)).setProgress(3);
        idleFor(400);
        volume.pause().stop().destroy();
        controller.restart().resume();
        idle();

        // Pink was connected second, so its shake is danceId 1 and plays page 1's slot 2 sound,
        // 03_Sunrise3, once at rate 1.5 for tempo 3.
        pink.shake();
        idle();
        List<ShadowSoundPool.Playback> plays = assetPlays("PreInstalledSounds/03_Sunrise3.wav");
        assertEquals(1, plays.size());
        assertEquals(1.5f, plays.get(0).rate, 0f);
        View pad2 = page(main, 0).getView().findViewById(R.id.imgplayer2);
        // The pad shows pressed right after the play and is released within 150 ms.
        assertTrue(pad2.isPressed());
        idleFor(150);
        assertFalse(pad2.isPressed());

        View pad1 = page(main, 0).getView().findViewById(R.id.imgplayer1);
        // A click on the view ren flashes pad 1 the same way.
        page(main, 0).getView().findViewById(R.id.ren).performClick();
        idle();
        assertTrue(pad1.isPressed());
        idleFor(150);
        assertFalse(pad1.isPressed());

        // Page 4: slot 2 gets Bleep1 from the sound dialog, then the same band dances.
        main.findViewById(R.id.imgDot4).performClick();
        idle();
        // imgDot4 shows page index 3, and its slot 2 is set through the sound dialog.
        View page4 = page(main, 3).getView();
        Dialog dialog = soundDialog(page4.findViewById(R.id.imgplayer2));
        // The seek bar goes to 47 (63 - 16) before the list is laid out and its row 16 is tapped.
        drag((SeekBar) dialog.findViewById(R.id.dialog_Seekbar), 63 - 16);
        row(laidOut((RecyclerView) dialog.findViewById(R.id.recy_view)), 16).performClick();
        dialog.findViewById(R.id.imgClose).performClick();
        idleFor(150);
        // Choosing Bleep1 plays it once before any shake.
        assertEquals(1, assetPlays("PreInstalledSounds/14_Bleep1.wav").size());

        // The same band's shake now plays Bleep1 from page 4's slot 2 and presses that page's pad
        // 2.
        pink.shake();
        idle();
        assertEquals(2, assetPlays("PreInstalledSounds/14_Bleep1.wav").size());
        assertTrue(page4.findViewById(R.id.imgplayer2).isPressed());
    }

    @Test
    public void aSlotWhoseSoundIsGoneToastsInsteadOfPlaying() throws Exception {
        // Every slot of page 1 holds sound 60, written in the comma-ended form the app saves, so
        // the shake gets the cleared-sound toast instead of a play.
        context().getSharedPreferences("Ficalitydata", Context.MODE_PRIVATE).edit()
                .putString("fg1_playids", "60,60,60,60,60,60,").commit();
        connectBands(launch().get(), blue);
        blue.shake();
        idle();
        assertEquals("该音频已被清除！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDanceIdPastTheSixSlotsIsIgnored() throws Exception {
        launch();
        // Slots run from 0 to 5, so id 6 gives no toast and no play of the preset listed for any
        // slot.
        context().sendBroadcast(new Intent("Play_Dancing_ReceiverAction").putExtra("danceId", 6));
        idle();
        assertNull(ShadowToast.getLatestToast());
        for (int slot = 0; slot < 6; slot++) {
            assertEquals(0, assetPlays(presetFor(new int[] {5, 9, 8, 20, 30, 14}[slot])).size());
        }
    }

    @Test
    public void aPageWithNoSavedSoundsDancesWithTheServiceDefaultsAfterOneThatHasSome() throws Exception {
        // Page 1 saves 0 for every slot, so danceId 0 plays asset 0; page 2 has nothing saved, so
        // the same id plays asset 5.
        context().getSharedPreferences("Ficalitydata", Context.MODE_PRIVATE).edit()
                .putString("fg1_playids", "0,0,0,0,0,0,").commit();
        MainActivity main = launch().get();
        context().sendBroadcast(new Intent("Play_Dancing_ReceiverAction").putExtra("danceId", 0));
        idle();
        main.findViewById(R.id.imgDot2).performClick();
        idle();
        context().sendBroadcast(new Intent("Play_Dancing_ReceiverAction").putExtra("danceId", 0));
        idle();
        assertEquals(1, assetPlays(presetFor(0)).size());
        assertEquals(1, assetPlays(presetFor(5)).size());
    }

    /**
     * The preset at INDEX in the order that AssetManager.list returns for the folder.
     */
    private static String presetFor(int index) throws Exception {
        return "PreInstalledSounds/" + context().getAssets().list("PreInstalledSounds")[index];
    }
}
