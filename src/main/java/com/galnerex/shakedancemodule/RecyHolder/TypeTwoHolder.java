/*
 * Sound-row view holder for the multi-type list: it shows the model's sound name and either its
 * bitmap or a default logo.
 */
package com.galnerex.shakedancemodule.RecyHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnerex.shakedancemodule.R;
import com.galnerex.shakedancemodule.utils.DataModels;
import com.galnerex.shakedancemodule.utils.TypeAbstarctViewHolder;

public class TypeTwoHolder extends TypeAbstarctViewHolder {
    private TextView soundName;
    private ImageView mSoundImg;

    public TypeTwoHolder(View itemView) {
        super(itemView);
        soundName = (TextView) itemView.findViewById(R.id.soundName);
        mSoundImg = (ImageView) itemView.findViewById(R.id.soundImg);

    }
    @Override
    public void bindHolder(DataModels dataModels) {
    soundName.setText(dataModels.SoundsName);
        // Both branches set the image, so a recycled row never keeps a previous item's bitmap; a
        // null IcountImg falls back to the bundled shake_logo_ren drawable.
        if(dataModels.IcountImg!=null)
        mSoundImg.setImageBitmap(dataModels.IcountImg);
        else
            mSoundImg.setImageResource(R.drawable.shake_logo_ren);
    }

}
