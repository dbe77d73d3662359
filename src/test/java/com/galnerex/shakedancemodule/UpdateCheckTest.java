/*
 * Checks the app-update path: the teprinciple.update broadcast makes the app ask the
 * UpgradeServerStandIn server for its version list and then broadcast
 * ACTION_Update_App_NewVersionInfo. A receiver registered before each test counts that broadcast,
 * and the server is stopped after each test. With the server down, no request is counted but the
 * announcement still goes out.
 */
package com.galnerex.shakedancemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galnerex.shakedancemodule.stubs.UpgradeServerStandIn;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class UpdateCheckTest extends AppTestBase {
    private UpgradeServerStandIn server;
    /**
     * Atomic because it is read in a polling loop; one announcement is expected per test.
     */
    private final AtomicInteger newVersionInfo = new AtomicInteger();

    @Before
    public void startServerAndListen() throws Exception {
        server = new UpgradeServerStandIn();
        context().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                newVersionInfo.incrementAndGet();
            }
        }, new IntentFilter("ACTION_Update_App_NewVersionInfo"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void updateBroadcastFetchesTheVersionListAndAnnouncesIt() {
        launch();
        context().sendBroadcast(new Intent("teprinciple.update"));
        awaitNewVersionInfo();
        assertEquals(1, server.requests());
        // The app logs the fetched list's size under the GetApkAppVesion tag, and the entry must
        // start with mAppInfoList==2.
        assertTrue(logged("mAppInfoList==2"));
    }

    @Test
    public void withTheServerDownTheAnnouncementStillGoesOut() {
        server.stop();
        launch();
        context().sendBroadcast(new Intent("teprinciple.update"));
        awaitNewVersionInfo();
        assertEquals(0, server.requests());
    }

    private void awaitNewVersionInfo() {
        // The main looper is run every 20 ms of real time for up to 20 seconds; the final check
        // requires exactly one announcement, so a duplicate fails as well as a missing one.
        long deadline = System.currentTimeMillis() + 20000;
        while (newVersionInfo.get() == 0 && System.currentTimeMillis() < deadline) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertEquals(1, newVersionInfo.get());
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GetApkAppVesion")) {
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }
}
