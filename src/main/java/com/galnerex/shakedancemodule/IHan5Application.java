/*
 * Holds the app-wide bindings to PlaySoundsService and BleService. iHan5BindService starts both
 * bindings with BIND_AUTO_CREATE, and the two ServiceConnection callbacks store the service
 * objects once the system connects them. The getters hand those objects out. Binding is
 * asynchronous, so a getter called right after iHan5BindService returns null until the matching
 * onServiceConnected has run.
 */
package com.galnerex.shakedancemodule;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.galnerex.shakedancemodule.BleUtlis.BleService;
import com.galnerex.shakedancemodule.DanceService.PlaySoundsService;

public class IHan5Application extends Application {
    private static final String TAG = "IHan5Application";
    private PlaySoundsService mPlaySoundsService;
    private BleService mBleService;
    @Override
    public void onCreate() {
        Log.i(TAG, "===onCreate===");
        super.onCreate();
    }

    /**
     * Each call issues a new bindService for both services; MainActivity calls it only while its
     * cached application reference is still null.
     */
    public void iHan5BindService() {
        //绑定PlaySoundsService
        Intent intent = new Intent(this, PlaySoundsService.class);
        bindService(intent, conn, BIND_AUTO_CREATE);

        //绑定蓝牙服务

        Intent i = new Intent(IHan5Application.this, BleService.class);
        bindService(i,connBle,BIND_AUTO_CREATE);
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder must be a PlaySoundsService.mBind; any other binder type makes this cast
            // throw ClassCastException.
            mPlaySoundsService = ((PlaySoundsService.mBind) iBinder).getService();
            Log.i(TAG, "mPlaySoundsService====="+mPlaySoundsService);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    private ServiceConnection connBle = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBleService = ((BleService.BleBind) service).getService();
            Log.i(TAG,"mBleService====="+mBleService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * Returns null, and logs that, until conn has connected; both branches return the same field.
     */
    public PlaySoundsService getPlayService() {
        if (mPlaySoundsService==null){
            Log.i(TAG, "mPlaySoundsService==null");
            return mPlaySoundsService;
        }
        return mPlaySoundsService;
    }

    public BleService getmBleService() {
        if (mBleService!=null){
            return mBleService;
        }
        return mBleService;
    }
}
