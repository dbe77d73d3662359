/*
 * Checks the settings screen reached from the main screen. Three rows open app activities and
 * three rows open http links. Confirming the clear-devices dialog disconnects the connected bands
 * and resets the saved band count to zero, which hides the pads on the main screen. A last test
 * closes the about screen from its menu image.
 */
package com.galnerex.shakedancemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.galnerex.shakedancemodule.BleUtlis.BleManager;
import com.galnerex.shakedancemodule.stubs.BandStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

    @Test
    public void rowsOpenTheirScreensAndLinks() {
        MainActivity main = launch().get();
        main.findViewById(R.id.mSetAppMessage).performClick();
        // The started intent is replayed into a built Ihan5SettingsActivity, so the rows below are
        // clicked on a real screen.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Ihan5SettingsActivity.class.getName(), started.getComponent().getClassName());
        Ihan5SettingsActivity settings = Robolectric.buildActivity(Ihan5SettingsActivity.class, started).setup().get();

        int[] rows = {R.id.txtAbloutMe, R.id.txtSetRecord, R.id.txtSetVolume};
        Class<?>[] screens = {AboultUsActivity.class, RecodingActivity.class, SettingVolumsActivity.class};
        // rows and screens are paired by index: the about, record and volume rows each open their
        // matching activity, checked through the next started intent.
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        for (int row : new int[] {R.id.txtSetHelp, R.id.txtSetMove, R.id.txtSetCopyRight}) {
            settings.findViewById(row).performClick();
            Intent link = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("http", link.getData().getScheme());
        }
    }

    @Test
    public void clearDevicesConfirmedDisconnectsEveryBandAndSetsTheCountToZero() {
        MainActivity main = launch().get();
        // Two bands are connected through the main activity before settings opens, so there is
        // something to clear.
        connectBands(main, new BandStandIn("BK-01", "00:11:22:33:44:01"), new BandStandIn("PK-02", "00:11:22:33:44:02"));
        Ihan5SettingsActivity settings = Robolectric.buildActivity(Ihan5SettingsActivity.class).setup().get();
        settings.findViewById(R.id.txtClearDevice).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The test presses the positive button and then idles, so queued work from the clear runs
        // before the checks.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The clear must reach every layer: the GATT count, the service's connected list, the
        // saved count of 0, the success toast, pad 1 on the main screen and MainActivity's own
        // count.
        assertEquals(0, BleManager.getInstance(settings).getBTGattCount());
        assertTrue(app().getmBleService().getBTConnectedList().isEmpty());
        assertEquals(0, context().getSharedPreferences("Ficalitydata", Context.MODE_PRIVATE).getInt("mFicalityCounts", -1));
        assertEquals(settings.getString(R.string.lbl_clear_Succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page(main, 0).getView().findViewById(R.id.imgplayer1).getVisibility());
        assertEquals(0, main.getFicality());
    }

    @Test
    public void aboutClosesFromImgToMenu() {
        AboultUsActivity about = Robolectric.buildActivity(AboultUsActivity.class).setup().get();
        about.findViewById(R.id.imgToMenu).performClick();
        assertTrue(about.isFinishing());
    }
}
