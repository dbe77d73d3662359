/*
 * Shows a list of DataModels in two row styles chosen by each model's itemType: type 1 rows use
 * TypeOneHolder and have no click handling, type 2 rows use TypeTwoHolder and report clicks to
 * this adapter. A selected flag per row decides which type-2 row gets the select_item_box
 * background; the others get unselect_item_box. A click clears all flags, sets the clicked row's
 * flag from its view tag, redraws and tells the listener. addList appends models to the current
 * list and adds false flags.
 */
package com.galnerex.shakedancemodule.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnerex.shakedancemodule.R;
import com.galnerex.shakedancemodule.RecyHolder.TypeOneHolder;
import com.galnerex.shakedancemodule.RecyHolder.TypeTwoHolder;
import com.galnerex.shakedancemodule.utils.DataModels;
import com.galnerex.shakedancemodule.utils.TypeAbstarctViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * description:自定义adapter 基于recyclevew 实现 ，区分不同的item 点击 实现监听刷新UI
 */
public class ViewHoderAdaapters extends RecyclerView.Adapter implements View.OnClickListener {
    private List<DataModels> mlist= new ArrayList<>();
    private Context context;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mItemClickListener;
    private TypeTwoHolder mTypeTwoHolder;
    private List<Boolean> mIsClickList;


    public ViewHoderAdaapters(Context contex){
        this.context= contex;
        mLayoutInflater = LayoutInflater.from(context);
        mIsClickList = new ArrayList<>();
    }


    public void setmItemClickListener(OnItemClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view types 1 and 2 are handled; any other type leaves the holder null.
        TypeAbstarctViewHolder  holder = null;
        switch (viewType){
            case  1:
                View view1 = mLayoutInflater.inflate(R.layout.show_sounds_item_type_one, parent, false);
                holder = new TypeOneHolder(view1);
                break;
            case  2:
                View view2 = mLayoutInflater.inflate(R.layout.show_sounds_item_type_two, parent, false);
                // Only type-2 views get a click listener, so onClick only ever sees type-2
                // positions.
                view2.setOnClickListener(this);
                holder = new TypeTwoHolder(view2);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
           ((TypeAbstarctViewHolder) (TypeAbstarctViewHolder) holder).bindHolder(mlist.get(position));
           ((TypeAbstarctViewHolder) holder).itemView.setTag(position);
                // Type-1 rows are not touched here and keep the background from their layout.
                if (getItemViewType(position) == 2) {
                    mTypeTwoHolder = (TypeTwoHolder) holder;
                    if (mTypeTwoHolder != null) {
                        if(mIsClickList.get(position)){
                            mTypeTwoHolder.itemView.setBackgroundResource(R.drawable.select_item_box);
                        }else{
                            mTypeTwoHolder.itemView.setBackgroundResource(R.drawable.unselect_item_box);
                        }
                    }
        }
    }


    @Override
    public int getItemCount() {
        return mlist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The model's itemType drives both which holder onCreateViewHolder builds and whether
        // onBindViewHolder applies a background.
        return mlist.get(position).itemType;
    }

    public void addList(List<DataModels> list){
        this.mlist.addAll(list);
        // Adds one false flag for each entry mlist holds at this point, including entries added
        // earlier.
        for(int i=0;i<mlist.size();i++){
            mIsClickList.add(false);
        }
    }


    @Override
    public void onClick(View v ) {

                // With no listener set, clicks change no highlight.
                if (mItemClickListener != null) {
                    for (int i=0;i< mlist.size();i++) {
                        mIsClickList.set(i, false);
                    }
                    // The tag is the position written in onBindViewHolder; every other flag was
                    // cleared just above, so exactly one row stays selected.
                    mIsClickList.set((int) v.getTag(), true);
                    notifyDataSetChanged();
                    mItemClickListener.onItemClick((int) v.getTag());
                }
    }

    public interface OnItemClickListener {
         void onItemClick(int position);
    }
}
