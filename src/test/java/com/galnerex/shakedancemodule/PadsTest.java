/*
 * Drives the main screen's sound pads through MainActivity. A pad tap plays the pad's sound and
 * opens a chooser dialog, and a row tap in that dialog reassigns the pad. The choice is then read
 * back from shared preferences and from a fresh launch. The @Before step seeds a band count of 6
 * so the pads start visible. Each test then sends the count broadcast or the recording-update
 * broadcast and checks how pages and open dialogs react. Sound ids sit one below their asset
 * file's number, so id 1 plays 02_Sunrise2.wav and id 7 plays 08_DarkDub2.wav.
 */
package com.galnerex.shakedancemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnerex.shakedancemodule.utils.IHan5Utils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PadsTest extends AppTestBase {

    @Before
    public void sixBandsWereSaved() {
        // Runs before every test; commit() writes synchronously, so the count of 6 is stored
        // before any activity starts and the pads begin shown rather than hidden.
        context().getSharedPreferences("Ficalitydata", Context.MODE_PRIVATE).edit().putInt("mFicalityCounts", 6).commit();
    }

    @Test
    public void padTapPlaysAndOpensItsSlotAndARowTapAssignsTheSoundThatARestartKeeps() throws Exception {
        MainActivity main = launch().get();
        View page = page(main, 0).getView();
        Dialog dialog = soundDialog(page.findViewById(R.id.imgplayer1));
        assertTrue(dialog.isShowing());
        // The dialog header names the slot: pad 1 gives "1" followed by the lbl_Device_count
        // string.
        assertEquals("1" + main.getString(R.string.lbl_Device_count), text(dialog.findViewById(R.id.settingIcount)));
        // The same tap also plays the pad's current sound; pad 1 starts on id 1, whose file is
        // 02_Sunrise2.wav.
        assertEquals(1, assetPlays("PreInstalledSounds/02_Sunrise2.wav").size());

        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recy_view);
        // 64 rows are offered when no clip file exists; the recorded-clip test sees 65 once one
        // clip is present.
        assertEquals(64, list.getAdapter().getItemCount());
        // The bar value is written as 63 minus the target row; for row 9 that is 54.
        drag((SeekBar) dialog.findViewById(R.id.dialog_Seekbar), 63 - 9);
        // Row 9 holds DarkDub2, which is stored as id 7.
        row(laidOut(list), 9).performClick();
        idle();
        assertEquals("DarkDub2", text(page.findViewById(R.id.txtSoundsIdOne)));
        assertEquals(1, assetPlays("PreInstalledSounds/08_DarkDub2.wav").size());
        // Page 1's pad ids are kept as a comma-terminated list under fg1_playids; only the first
        // entry changed, from 1 to 7, while pads 2 to 6 keep ids 2 to 6.
        assertEquals("7,2,3,4,5,6,", context().getSharedPreferences("Ficalitydata", Context.MODE_PRIVATE)
                .getString("fg1_playids", null));
        dialog.findViewById(R.id.imgClose).performClick();
        assertFalse(dialog.isShowing());

        // A second launch must rebuild the label from the saved list, so the choice outlives the
        // first activity.
        MainActivity again = launch().get();
        assertEquals("DarkDub2", text(page(again, 0).getView().findViewById(R.id.txtSoundsIdOne)));
    }

    @Test
    public void aRecordedClipIsOfferedAfterThePresetsAndPlaysFromItsFile() throws Exception {
        // An empty DEFAULT1.m4a in IHan5Utils.path is enough for the chooser to add a row, taking
        // the count from 64 to 65.
        File clip = new File(IHan5Utils.path + "DEFAULT1.m4a");
        clip.getParentFile().mkdirs();
        clip.createNewFile();
        MainActivity main = launch().get();
        // Page 2 is opened through its dot, so pad 3 here belongs to the second page.
        main.findViewById(R.id.imgDot2).performClick();
        idle();
        View page = page(main, 1).getView();
        Dialog dialog = soundDialog(page.findViewById(R.id.imgplayer3));
        RecyclerView list = laidOut((RecyclerView) dialog.findViewById(R.id.recy_view));
        assertEquals(65, list.getAdapter().getItemCount());
        // The bar starts at 0 for a fresh dialog; row 64, the first after the 64 preset rows, is
        // the clip and is labelled MySound1.
        assertEquals(0, ((SeekBar) dialog.findViewById(R.id.dialog_Seekbar)).getProgress());
        row(list, 64).performClick();
        idle();

        assertEquals("MySound1", text(page.findViewById(R.id.txtSoundsIdThree)));
        // The clip plays from its file through servicePool() rather than as an asset play.
        assertEquals(1, servicePool().getPathPlaybacks(IHan5Utils.path + "/DEFAULT1.m4a").size());
    }

    @Test
    public void countsZeroAndSixHideAndShowEveryPadAndLabelOnPagesFourAndFive() {
        MainActivity main = launch().get();
        main.findViewById(R.id.imgDot5).performClick();
        idle();
        int[] views = {R.id.imgplayer1, R.id.imgplayer6, R.id.txtSoundsIdOne, R.id.txtSoundsIdSix};
        // Count 0 runs first and then 6, so each pass must undo the previous one: 0 hides pads 1
        // and 6 and their labels, and 6 shows them again.
        for (int count : new int[] {0, 6}) {
            context().sendBroadcast(new Intent("UpDataImageReceiverAction").putExtra("mFicalityCounts", count));
            idle();
            // Positions 3 and 4 are the fourth and fifth pages; page 5 was selected first, and a
            // ViewPager keeps its neighbour page alive by default, so both views exist.
            for (int position = 3; position < 5; position++) {
                for (int view : views) {
                    assertEquals(count == 0 ? View.GONE : View.VISIBLE,
                            page(main, position).getView().findViewById(view).getVisibility());
                }
            }
        }
    }

    @Test
    public void aSoundDialogOpenOverAPauseStillClosesAndARecordingUpdateClosesIt() {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        int[] dots = {R.id.imgDot1, R.id.imgDot2, R.id.imgDot3, R.id.imgDot4, R.id.imgDot5};
        // Each of the five pages is selected in turn, and its first pad is checked the same way.
        for (int position = 0; position < 5; position++) {
            main.findViewById(dots[position]).performClick();
            idle();
            View pad = page(main, position).getView().findViewById(R.id.imgplayer1);
            Dialog dialog = soundDialog(pad);
            // A pause and resume happen with the dialog open; if the dialog survives, its close
            // button must still dismiss it.
            controller.pause().resume();
            idle();
            if (dialog.isShowing()) {
                dialog.findViewById(R.id.imgClose).performClick();
                assertFalse("page " + (position + 1), dialog.isShowing());
            }

            // A fresh dialog is opened and the recording-update broadcast must dismiss it, after
            // which the pad must still open a new one.
            dialog = soundDialog(pad);
            context().sendBroadcast(new Intent("Record_UpDate_ReceiverAction"));
            idle();
            assertFalse("page " + (position + 1), dialog.isShowing());
            assertTrue(soundDialog(pad).isShowing());
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
