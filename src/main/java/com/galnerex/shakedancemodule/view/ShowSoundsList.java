/*
 * Shows the same grouped sound list as a full Activity, built only from the PreInstalledSounds and
 * PreInstalledImages asset folders under 11 group titles. A SeekBar mirrors the scroll position
 * around 52. initView must run before initDatas, since initDatas fills the adapter and reads the
 * layout manager. Tapping a row shows its position in a toast and logs a play index derived from
 * it.
 */
package com.galnerex.shakedancemodule.view;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.Toast;

import com.galnerex.shakedancemodule.Adapter.ViewHoderAdaapters;
import com.galnerex.shakedancemodule.R;
import com.galnerex.shakedancemodule.utils.DataModels;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ShowSoundsList extends Activity implements ViewHoderAdaapters.OnItemClickListener ,SeekBar.OnSeekBarChangeListener {
    private static final String TAG="ShowSoundsList";
    private static final String PreSounds = "PreInstalledSounds";
    private static final String PreImages = "PreInstalledImages";
    RecyclerView recy_view;

    private AssetManager mAssetes;
    String[] soundsNames;
    String[] ImagesNames;

    /**
     * Eleven titles, one for each header position in initDatas; "Dark Dub" keeps its space, so its
     * rows read "Dark Dub1" and so on.
     */
    private String[] data = new String[]{
            "Sunrise","Dark Dub","Bleep","Clap","Cymbal","HiHat","Hit","Kit","Pinao","Robot","Snare"
    };
    private int firstVisibleItemPosition=0;
    private List<DataModels> mDatalist = new ArrayList<>();
    private int dataIndex = 0;
    private int FrontListIndex = 0;
    private LinearLayoutManager layoutManager;
    private SeekBar mDialog_Seekbar;
    private ViewHoderAdaapters adaapters;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since Window features cannot be requested after content is
        // set.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_dialog_layout);
        initView();
        initDatas();
    }

    private void initView(){

        recy_view = (RecyclerView) findViewById(R.id.recy_view);
        recy_view.setLayoutManager(new LinearLayoutManager(this));
        adaapters=new ViewHoderAdaapters(ShowSoundsList.this);
        recy_view.setAdapter(adaapters );
        mDialog_Seekbar = (SeekBar) findViewById(R.id.dialog_Seekbar);
        mDialog_Seekbar.setOnSeekBarChangeListener(this);

    }
    private void initDatas(){
        mAssetes = getAssets();
        try {
            soundsNames = mAssetes.list(PreSounds);
            ImagesNames = mAssetes.list(PreImages);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Rows = sound assets + 11 headers. Listed positions become headers taking the next title;
        // the rest are named data[dataIndex-1] plus their distance from the last header.
        for (int i = 0; i < (soundsNames.length+11);i++){
            DataModels dm = new DataModels();
            if (i == 0||i == 7||i == 15||i == 19||i == 24||i == 27||i == 32||i == 35||i == 44||i == 49
                    ||i == 54 ){
                dm.itemType = 1;
                dm.TitleName = data[dataIndex];
                dataIndex += 1;
                FrontListIndex = i;
            } else {
                dm.SoundsName = data[dataIndex-1] +(i-FrontListIndex);
                dm.itemType = 2;
                InputStream in = null;
                // Each non-header row loads ImagesNames[i - dataIndex], which skips the headers so
                // far, so position 8 loads index 6; it is decoded with default options.
                try {
                    in = mAssetes.open(PreImages+"/"+ImagesNames[i-dataIndex]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap bmp =BitmapFactory.decodeStream(in);
                try {
                    if (in != null) in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dm.IcountImg = bmp;
                Log.i(TAG,"ImagesNames=="+ ImagesNames[i-dataIndex]);
            }
            mDatalist.add(dm);
        }
        adaapters.addList(mDatalist);
        adaapters.notifyDataSetChanged();
        adaapters.setmItemClickListener(this);
        layoutManager = (LinearLayoutManager) recy_view.getLayoutManager();
        // Opens at the top; the SeekBar keeps its layout progress until the first scroll state
        // change.
        layoutManager.scrollToPositionWithOffset(0, 0);
        layoutManager.setStackFromEnd(true);

        recy_view.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Mirrors the first visible position onto the SeekBar; that setProgress does not
                // move the list again.
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                setSeekbarToIndex(firstVisibleItemPosition);
                Log.i(TAG,"firstVisibleItemPosition=="+firstVisibleItemPosition);
            }
        });
    }
    /**
     * Same header-skipping count as the dialog, but with 11 headers: position 56 is past all of
     * them and gives 45. The result is only logged.
     */
    @Override
    public void onItemClick(int position) {
        Toast.makeText(this,""+position,Toast.LENGTH_SHORT).show();
        Log.i(TAG,"onItemClick"+position);
        int playIndex=0;playIndex=position;
        if (54<position){
            playIndex -=1;
        }if (49<position){
            playIndex -=1;
        }if (44<position){
            playIndex -=1;
        }if (35<position) {
            playIndex -= 1;
        }if (32<position){
            playIndex -=1;
        }if (27<position){
            playIndex -=1;
        }if (24<position){
            playIndex -=1;
        }if (19<position){
            playIndex -=1;
        }if (15<position){
            playIndex -=1;
        }if (7<position){
            playIndex -=1;
        }
        if (position>0){playIndex -=1;}
        Log.i(TAG,"playIndex=="+playIndex);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) setRecyclerViewToItem(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    /**
     * Progress 0 shows position 52, and progress 52 shows the top.
     */
    private void setRecyclerViewToItem(int position) {

        layoutManager.scrollToPositionWithOffset(52-position, 0);
    }
    private void setSeekbarToIndex(int position) {

        mDialog_Seekbar.setProgress(52-position);
    }
}
