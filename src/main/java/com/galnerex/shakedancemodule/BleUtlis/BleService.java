/*
 * A bound Android service that tracks Bluetooth device connections from broadcasts. When a client
 * binds, it registers a receiver for three actions. Connect and disconnect broadcasts carry an
 * "address" extra, which moves matching FicalityDataModels entries between a connected list and a
 * disconnected list. The disconnect-all action empties both lists. Clients reach the service
 * instance through BleBind and read or replace the connected list. A six-slot counter array can be
 * adjusted by tokens in a device name and stored as a string in shared preferences.
 */
package com.galnerex.shakedancemodule.BleUtlis;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.galnerex.shakedancemodule.utils.FicalityDataModels;
import com.galnerex.shakedancemodule.utils.IHan5Utils;

import java.util.ArrayList;
import java.util.List;

public class BleService extends Service {

    private static final String TAG = "BleService";
    private BleBind mBleBind = new BleBind();
    private SharedPreferences mSharedPreferences;
    /**
     * Slots 0 to 5 are chosen by the tokens RK, YK, GK, LK, PK and BK, in the order they are
     * tested in mUpdateAddConnectState and mUpdateSubConnectState.
     */
    private int[] mBleConnectSum = new int[]{0,0,0,0,0,0};
    private BleServiceGetReceive mBleServiceGetReceive;

    public class BleBind extends Binder{
        public BleService getService(){
            return BleService.this;
        }
    }

    private List<FicalityDataModels> BTConnectedList = new ArrayList<>();
    private List<FicalityDataModels> DisConnectedList = new ArrayList<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // The receiver is created and registered here rather than in onCreate, so broadcasts are
        // handled only after a client has bound; onDestroy unregisters it.
        mBleServiceGetReceive = new BleServiceGetReceive();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("ACTION_CONNECTED_ONE_DEVICE");
        mIntentFilter.addAction("ACTION_UNCONNECTED_ONE_DEVICE");
        mIntentFilter.addAction("ACTION_DISCONNECTED_ALL_DEVICE");
        registerReceiver(mBleServiceGetReceive,mIntentFilter);
        return mBleBind;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The receiver exists only if onBind ran, and unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if (mBleServiceGetReceive !=null ){
            unregisterReceiver(mBleServiceGetReceive);
        }
            super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Moves each entry whose stored mDeviceAddress equals the given address from the connected
     * list to the disconnected list; an address that is not in the connected list changes nothing.
     */
    private void removeUnConnect(String BTAdress){
        for (int i = 0; i <BTConnectedList.size() ; i++) {

            if (BTConnectedList.get(i).mDeviceAddress.equals(BTAdress)){
                DisConnectedList.add(BTConnectedList.get(i));
                BTConnectedList.remove(i);
            }
        }
    }

    /**
     * Moves matching entries back from the disconnected list, so only devices already known there
     * can become connected; a new address is ignored.
     */
    private void addConnect(String BTAdress){
        for (int i = 0; i <DisConnectedList.size() ; i++) {

            if (DisConnectedList.get(i).mDeviceAddress.equals(BTAdress)){

                BTConnectedList.add(DisConnectedList.get(i));
                DisConnectedList.remove(i);

            }
        }

    }


    /**
     * Keeps the caller's list object itself, so later broadcasts change that same list.
     */
    public void setBTConnectedList(List<FicalityDataModels> BTConnectedList) {
        this.BTConnectedList = BTConnectedList;
    }

    /**
     * Returns the live list, so changes made by the receiver are visible to whoever holds it.
     */
    public List<FicalityDataModels> getBTConnectedList() {
        return BTConnectedList;
    }

    private class BleServiceGetReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if (action.equals("ACTION_CONNECTED_ONE_DEVICE")) {

                // The broadcast must carry an extras bundle; only "address" drives the update, and
                // "name" is only logged.
                Bundle mbundle = intent.getExtras();
                String BTAdress = mbundle.getString("address");
                String BTName = mbundle.getString("name");

                Log.i(TAG, "connecte BTAdress==" + BTAdress +"  "+"BTName==" + BTName);
                addConnect(BTAdress);



            } else if (action.equals("ACTION_UNCONNECTED_ONE_DEVICE")) {


                Bundle mbundle = intent.getExtras();
                String BTAdress = mbundle.getString("address");
                String BTName = mbundle.getString("name");

                Log.i(TAG, "Unconnete BTAdress==" + BTAdress +"  "+"BTName==" + BTName);

                removeUnConnect(BTAdress);



            } else if (action.equals("ACTION_DISCONNECTED_ALL_DEVICE")) {

                if (BTConnectedList!=null){
                    BTConnectedList.clear();
                }
                if (DisConnectedList!=null){
                    DisConnectedList.clear();
                }

            }


        }
    }

    /**
     * mBtColor is the text between the first '1' and the last space, and it is only logged; for
     * "AB1RK 01" that is substring(3,5) = "RK". With no space in the name, lastIndexOf gives -1
     * and substring throws. The first token found, in the order RK to BK, picks the slot, and the
     * new counts are then saved.
     */
    private void mUpdateAddConnectState(String BTName){

        String mBtColor = BTName.substring(BTName.indexOf("1")+1,BTName.lastIndexOf(" "));
        Log.i(TAG,"connecte mBtColor=="+ mBtColor);

        if (BTName.contains("RK")){
            mBleConnectSum[0]++;
        } else if (BTName.contains("YK")){
            mBleConnectSum[1]++;
        } else if (BTName.contains("GK")){
            mBleConnectSum[2]++;
        }else if (BTName.contains("LK")){
            mBleConnectSum[3]++;
        }else if (BTName.contains("PK")){
            mBleConnectSum[4]++;
        }else if (BTName.contains("BK")){
            mBleConnectSum[5]++;
        }

        mSaveConnectSum();
    }


    /**
     * Mirrors mUpdateAddConnectState but decrements; nothing stops a count from going below zero.
     */
    private void mUpdateSubConnectState(String BTName){

        String mBtColor = BTName.substring(BTName.indexOf("1")+1,BTName.lastIndexOf(" "));
        Log.i(TAG,"connecte mBtColor=="+ mBtColor);

        if (BTName.contains("RK")){
            mBleConnectSum[0]--;
        } else if (BTName.contains("YK")){
            mBleConnectSum[1]--;
        } else if (BTName.contains("GK")){
            mBleConnectSum[2]--;
        }else if (BTName.contains("LK")){
            mBleConnectSum[3]--;
        }else if (BTName.contains("PK")){
            mBleConnectSum[4]--;
        }else if (BTName.contains("BK")){
            mBleConnectSum[5]--;
        }

        mSaveConnectSum();
    }

    private void mSaveConnectSum(){
        // The whole array is stored as one string under "Connect_Color_Values"; commit writes
        // synchronously on the calling thread.
        String colorvalues = IHan5Utils.mIntToStringMode(mBleConnectSum);
        mSharedPreferences = getSharedPreferences("Connect_Color_Sum_Name",MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("Connect_Color_Values",colorvalues);
        edit.commit();
    }

    /**
     * Returns the live array, not a copy.
     */
    public int[] getSaveConnectSum(){
        return mBleConnectSum;
    }

}
