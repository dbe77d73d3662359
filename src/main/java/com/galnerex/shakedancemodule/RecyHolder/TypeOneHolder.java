/*
 * Title-row view holder for the multi-type list: it looks up the title TextView once and fills it
 * from the model's TitleName.
 */
package com.galnerex.shakedancemodule.RecyHolder;

import android.view.View;
import android.widget.TextView;

import com.galnerex.shakedancemodule.R;
import com.galnerex.shakedancemodule.utils.DataModels;
import com.galnerex.shakedancemodule.utils.TypeAbstarctViewHolder;

public class TypeOneHolder extends TypeAbstarctViewHolder {
    private TextView titleName;
    public TypeOneHolder(View itemView) {
        super(itemView);
        titleName =(TextView) itemView.findViewById(R.id.titleName);
    }
    @Override
    public void bindHolder(DataModels dataModels) {
    // Runs on every bind of a recycled view, so the text always replaces any earlier row's title.
    titleName.setText(dataModels.TitleName);
    }
}
