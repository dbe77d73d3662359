/*
 * Caches the views of one recorded-sound row (name text, sound image, delete icon and row
 * container) so an adapter can fill names and attach handlers without repeated lookups; bindHolder
 * sets only the name.
 */
package com.galnerex.shakedancemodule.RecyHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnerex.shakedancemodule.R;

/**
 *
 * 录制的音乐列表
 */

public class RecordListHolder extends RecyclerView.ViewHolder {

    public TextView soundName;
    public ImageView mSoundImg;
    public LinearLayout ll_item;
    /**
     * Public so the owning adapter can attach its own click handling, since this holder sets no
     * listeners.
     */
    public ImageView ImgDelete;

    public RecordListHolder(View itemView) {
        super(itemView);
        soundName = (TextView) itemView.findViewById(R.id.soundName);
        mSoundImg = (ImageView) itemView.findViewById(R.id.soundImg);
        ImgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
        ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
    }
    public void bindHolder(String SoundsName){
        soundName.setText(SoundsName);
    }
}
