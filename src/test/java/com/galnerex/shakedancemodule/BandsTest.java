/*
 * Drives the band features through the app as a user would. The scan dialog opened from imgGoSet
 * lists the bands it finds, a tap on a row connects one, and closing the dialog saves the count
 * under mFicalityCounts in the Ficalitydata preferences and shows that many pads on the current
 * page. Other tests check how BleService moves bands between its connected and disconnected lists,
 * the six-band limit of BleManager, the danceId each shake broadcasts, and the timing of scans.
 * Each test starts from AppTestBase's reset of the BleManager singleton and the clip folder, and
 * several tests use the danceIds and assertPads helpers at the end.
 */
package com.galnerex.shakedancemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnerex.shakedancemodule.BleUtlis.BleManager;
import com.galnerex.shakedancemodule.BleUtlis.BleService;
import com.galnerex.shakedancemodule.utils.FicalityDataModels;
import com.galnerex.shakedancemodule.view.SelectFacilityDialog;
import com.galnerex.shakedancemodule.stubs.BandStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class BandsTest extends AppTestBase {

    @Test
    public void scanFindsBandsRowsConnectAndClosingShowsThatManyPadsOnEveryPage() {
        MainActivity main = launch().get();
        BandStandIn blue = new BandStandIn("BK-01", "00:11:22:33:44:01");
        BandStandIn pink = new BandStandIn("lhan5-PK", "00:11:22:33:44:02");

        // Three bands advertise but only two rows appear: the one named RK-09 is not listed, while
        // BK-01 and lhan5-PK are shown in blue and pink-purple.
        Dialog dialog = scanDialog(main, blue, pink, new BandStandIn("RK-09", "00:11:22:33:44:09"));
        RecyclerView rows = laidOut((RecyclerView) dialog.findViewById(R.id.facility_recy));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(R.drawable.ficality_blue, drawableRes(row(rows, 0).findViewById(R.id.imgFicalityItem)));
        assertEquals(R.drawable.ficality_pink_purple, drawableRes(row(rows, 1).findViewById(R.id.imgFicalityItem)));

        // A tap on row 0 connects that band and marks only its row with the check.
        row(rows, 0).performClick();
        idle();
        laidOut(rows);
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.ficality_check).getVisibility());
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.ficality_check).getVisibility());
        // The pink row's view is kept from before the refresh, so the next tap reaches a row from
        // the old scan while the new scan runs.
        View shownPinkRow = row(rows, 1);
        dialog.findViewById(R.id.imgRefresh).performClick();
        idleFor(1500);
        // Tapped 1500 ms into the refreshed scan, the row brings only the searching toast, and the
        // pink band gets no link.
        shownPinkRow.performClick();
        idle();
        assertEquals("\n\t\t请稍等!\n\n\t正在搜索...\n", ShadowToast.getTextOfLatestToast());
        assertNull(pink.link());
        // Once pink advertises again and the 10 s scan ends, the list is laid out afresh and a tap
        // on its row 1 connects, giving two links.
        pink.advertise();
        idleFor(12000);
        laidOut(rows);
        row(rows, 1).performClick();
        idle();
        assertEquals(2, BleManager.getInstance(main).getBTGattCount());
        assertTrue(blue.link() != null && pink.link() != null);

        // Closing saves 2 and shows pads 1 and 2 on the current page, and page 4, the last of the
        // five, shows the same two.
        dialog.findViewById(R.id.facilityImgClose).performClick();
        idle();
        assertEquals(2, context().getSharedPreferences("Ficalitydata", Context.MODE_PRIVATE).getInt("mFicalityCounts", -1));
        assertPads(main, 2);
        ((ViewPager) main.findViewById(R.id.mainViewpager)).setCurrentItem(4, false);
        idle();
        assertPads(main, 2);
    }

    @Test
    public void bleServiceMovesBandsBetweenItsListsAndDisconnectAllClearsThem() {
        MainActivity main = launch().get();
        BandStandIn blue = new BandStandIn("BK-01", "00:11:22:33:44:01");
        BandStandIn pink = new BandStandIn("PK-02", "00:11:22:33:44:02");
        connectBands(main, blue, pink);
        BleService service = app().getmBleService();
        assertEquals(2, service.getBTConnectedList().size());

        // Dropping pink leaves blue alone in the connected list and puts pink first in
        // DisConnectedList.
        pink.drop();
        idle();
        assertEquals(1, service.getBTConnectedList().size());
        assertEquals(blue.getDevice().getAddress(), service.getBTConnectedList().get(0).mDeviceAddress);
        // gone is the list object the field holds at this moment, so the later isEmpty checks rely
        // on the service emptying that same object rather than setting a new one.
        List<FicalityDataModels> gone = ReflectionHelpers.getField(service, "DisConnectedList");
        assertEquals(pink.getDevice().getAddress(), gone.get(0).mDeviceAddress);

        // Reconnecting moves pink back, so the connected list holds two again and the disconnected
        // one is empty.
        pink.reconnect();
        idle();
        assertEquals(2, service.getBTConnectedList().size());
        assertTrue(gone.isEmpty());

        // With pink dropped once more, mDisConnectAll empties both lists, so a band waiting in the
        // disconnected list is cleared as well.
        pink.drop();
        idle();
        BleManager.getInstance(main).mDisConnectAll();
        idle();
        assertTrue(service.getBTConnectedList().isEmpty());
        assertTrue(gone.isEmpty());
    }

    @Test
    public void aSeventhBandIsRefusedAndEachBandDancesWithItsOwnIndex() {
        launch();
        BleManager manager = BleManager.getInstance(context());
        List<BandStandIn> bands = new ArrayList<>();
        // Bands are connected through the manager without the dialog: connect returns true for the
        // first six and false for the seventh, which leaves six links.
        for (int i = 1; i <= 7; i++) {
            BandStandIn band = new BandStandIn("BK-0" + i, "00:11:22:33:44:0" + i);
            bands.add(band);
            assertEquals("band " + i, i <= 6, manager.connect(band.getDevice()));
        }
        assertEquals(6, manager.getBTGattCount());
        // Connecting a band that already holds a link still returns true.
        assertTrue(manager.connect(bands.get(0).getDevice()));

        // Shaking the third and sixth bands broadcasts danceIds 2 and 5, so each band's id is its
        // zero-based place in the order of connects.
        List<Integer> danceIds = danceIds();
        bands.get(2).shake();
        bands.get(5).shake();
        idle();
        assertEquals(Arrays.asList(2, 5), danceIds);
    }

    @Test
    public void closingTheDialogWithNoBandKeepsTheSavedCount() {
        // The count 3 is saved before launch, so MainActivity starts from it.
        context().getSharedPreferences("Ficalitydata", Context.MODE_PRIVATE).edit().putInt("mFicalityCounts", 3).commit();
        MainActivity main = launch().get();
        // With no bands, connectBands only opens the dialog, waits out the scan and closes it, and
        // the saved 3 stays in the preferences, in getFicality and in the pads shown.
        connectBands(main);
        assertEquals(3, context().getSharedPreferences("Ficalitydata", Context.MODE_PRIVATE).getInt("mFicalityCounts", -1));
        assertEquals(3, main.getFicality());
        assertPads(main, 3);
    }

    @Test
    public void aConnectedBandFoundAfterAnotherIsListedOnceAndATapHandsOnItsColour() {
        MainActivity main = launch().get();
        BandStandIn blue = new BandStandIn("BK-01", "00:11:22:33:44:01");
        BandStandIn pink = new BandStandIn("PK-02", "00:11:22:33:44:02");
        // Pink is connected and the dialog closed first, then a new scan finds both bands.
        connectBands(main, pink);

        SelectFacilityDialog dialog = (SelectFacilityDialog) scanDialog(main, blue, pink);
        RecyclerView rows = laidOut((RecyclerView) dialog.findViewById(R.id.facility_recy));
        // Pink, found again while it is connected, is listed once, so two rows show and row 1 is
        // the blue band.
        assertEquals(2, rows.getAdapter().getItemCount());

        final List<Integer> colours = new ArrayList<>();
        // The assertion follows the tap with no idle, so ficalityConfirm runs during the click and
        // gets the row's colour drawable.
        dialog.setFicalityClickListener(new SelectFacilityDialog.FicalityClickListener() {
            @Override
            public void ficalityConfirm(int position, int colorImageResoure) {
                colours.add(colorImageResoure);
            }

            @Override
            public void ficalityClose(int Ficalitycounts) {
            }
        });
        row(rows, 1).performClick();
        assertEquals(Arrays.asList(R.drawable.ficality_blue), colours);
    }

    @Test
    public void aScanStartedSoonAfterAnEarlierOneStoppedRunsItsFullTenSeconds() {
        MainActivity main = launch().get();
        // The first scan opens at 0 ms and its dialog closes at 1000 ms; the second opens at 3000
        // ms.
        main.findViewById(R.id.imgGoSet).performClick();
        idleFor(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.facilityImgClose).performClick();
        idleFor(2000);

        main.findViewById(R.id.imgGoSet).performClick();
        idleFor(8500);
        // The band advertises 8500 ms into the second scan, 11500 ms after the first began and
        // past where a 10 s scan begun at 0 would end; the single row shows that the second scan
        // was still running.
        new BandStandIn("BK-01", "00:11:22:33:44:01").advertise();
        idleFor(5000);
        RecyclerView rows = laidOut((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.facility_recy));
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void bandsWithoutTheBandServiceConnectWithoutACrash() {
        launch();
        // A device taken from the adapter by address and given a name, with no BandStandIn behind
        // it.
        BluetoothDevice bare = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:0A");
        shadowOf(bare).setName("BK-0A");
        // Each GATT connection to it gets one primary service with the UUID shown, so the band's
        // own service is not offered.
        shadowOf(bare).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                shadowOf(gatt).addDiscoverableService(new BluetoothGattService(
                        UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
            }
        });
        // Connecting still returns true, and once the main looper runs the manager counts the
        // link.
        assertTrue(BleManager.getInstance(context()).connect(bare));
        idle();
        assertEquals(1, BleManager.getInstance(context()).getBTGattCount());
    }

    @Test
    public void theEarlierBandManagerKeepsEachShakesIdClosesADroppedLinkAndScansAfterARestart() {
        launch();
        // The BleManager of the utils package, built with its constructor rather than taken from
        // BleUtlis.BleManager.getInstance.
        com.galnerex.shakedancemodule.utils.BleManager manager = new com.galnerex.shakedancemodule.utils.BleManager(context());
        BandStandIn blue = new BandStandIn("BK-01", "00:11:22:33:44:01");
        BandStandIn pink = new BandStandIn("PK-02", "00:11:22:33:44:02");
        assertTrue(manager.connect(blue.getDevice()));
        assertTrue(manager.connect(pink.getDevice()));
        idle();

        List<Integer> danceIds = danceIds();
        // Shakes from blue and then pink broadcast 0 and 1, the order in which they were
        // connected.
        blue.shake();
        pink.shake();
        idle();
        assertEquals(Arrays.asList(0, 1), danceIds);

        // The link is read before the drop, so the closed check is made on that same object.
        BluetoothGatt dropped = blue.link();
        blue.drop();
        idle();
        assertTrue(shadowOf(dropped).isClosed());

        // A scan is started and stopped at once, and 5000 ms later a new scan starts and returns
        // found, the list it fills as devices are seen.
        manager.startLeScan();
        manager.stopLeScan();
        idleFor(5000);
        List<BluetoothDevice> found = manager.startLeScan();
        idleFor(6000);
        // Pink advertises 6000 ms into the second scan and lands in found, so nothing left from
        // the stopped scan ends the new one early.
        pink.advertise();
        assertEquals(Arrays.asList(pink.getDevice()), found);
    }

    @Test
    public void withoutBluetoothTheBandDialogOpensEmpty() {
        // With Bluetooth unsupported, the dialog still opens after the 12 s wait and lists no
        // rows.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        MainActivity main = launch().get();
        main.findViewById(R.id.imgGoSet).performClick();
        idleFor(12000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, ((RecyclerView) dialog.findViewById(R.id.facility_recy)).getAdapter().getItemCount());
    }

    /** The danceId of every dance broadcast from now on, in order. */
    private static List<Integer> danceIds() {
        // The receiver is registered on the application and collects only from this call on, so
        // shakes must come after it; a broadcast without a danceId adds -1.
        final List<Integer> danceIds = new ArrayList<>();
        context().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                danceIds.add(intent.getIntExtra("danceId", -1));
            }
        }, new IntentFilter("Play_Dancing_ReceiverAction"));
        return danceIds;
    }

    /**
     * Checks the page the pager shows now: pad and label i are VISIBLE when i is below SHOWN and
     * GONE otherwise, so 2 shows pads 1 and 2 and hides 3 to 6.
     */
    private static void assertPads(MainActivity main, int shown) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.mainViewpager);
        View page = page(main, pager.getCurrentItem()).getView();
        // The two arrays pair pad and label by index, starting with slot 1.
        int[] pads = {R.id.imgplayer1, R.id.imgplayer2, R.id.imgplayer3, R.id.imgplayer4, R.id.imgplayer5, R.id.imgplayer6};
        int[] labels = {R.id.txtSoundsIdOne, R.id.txtSoundsIdTwo, R.id.txtSoundsIdThree,
                R.id.txtSoundsIdFour, R.id.txtSoundsIdFive, R.id.txtSoundsIdSix};
        for (int i = 0; i < 6; i++) {
            int expected = i < shown ? View.VISIBLE : View.GONE;
            assertEquals("pad " + (i + 1), expected, page.findViewById(pads[i]).getVisibility());
            assertEquals("label " + (i + 1), expected, page.findViewById(labels[i]).getVisibility());
        }
    }
}
