/*
 * Registered by MainActivity for "teprinciple.update": each such broadcast runs the app's version
 * check, which fetches the upgrade server's version list on its own thread.
 */
package com.galnerex.shakedancemodule.UpdateApkUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UpdateAppReceiver extends BroadcastReceiver {
    private static final String TAG = "UpdateAppReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "action==" + intent.getAction());
        new GetApkAppVesion(context).getAppVesionInfo();
    }
}
