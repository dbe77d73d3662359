/*
 * Base RecyclerView holder for list rows; subclasses fill their views from one DataModels entry in
 * bindHolder.
 */
package com.galnerex.shakedancemodule.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class TypeAbstarctViewHolder extends RecyclerView.ViewHolder {

    public TypeAbstarctViewHolder(View itemView) {
        super(itemView);
    }
    public abstract void bindHolder(DataModels data);
}
