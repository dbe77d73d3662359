/*
 * Holds the image and text views of one list row and, on bind, shows the row's picture from the
 * data model's image resource id.
 */
package com.galnerex.shakedancemodule.RecyHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnerex.shakedancemodule.R;
import com.galnerex.shakedancemodule.utils.FicalityDataModels;

/**
 * 满足智能摇摆的列表项
 */

public class FicalityItemHolder extends RecyclerView.ViewHolder {

    public ImageView mImageView;
    public TextView mTextVeiw;

    public FicalityItemHolder(View itemView) {
        super(itemView);
        mImageView = (ImageView) itemView.findViewById(R.id.imgFicalityItem);
        mTextVeiw = (TextView) itemView.findViewById(R.id.ficality_check);
    }

    public void bindHolder(FicalityDataModels dataModels) {
        // ficaImageIndex is passed as a drawable resource id, so it must name a drawable resource
        // rather than a list position.
        mImageView.setImageResource(dataModels.ficaImageIndex);

    }
}
