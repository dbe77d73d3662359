/*
 * Lists string entries with one highlighted row, using a selected flag per row that addList resets
 * to all false. Each bind tags both the delete icon and the row container with the position and
 * routes their clicks to this adapter. onClick tells the two apart by view id: a delete click only
 * forwards the position to onDeleSounds, while a row click moves the highlight to that row,
 * redraws and then calls onItemClick. All rows share one layout and view type.
 */
package com.galnerex.shakedancemodule.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnerex.shakedancemodule.R;
import com.galnerex.shakedancemodule.RecyHolder.RecordListHolder;

import java.util.ArrayList;
import java.util.List;

public class RecordViewHoderAdapter extends RecyclerView.Adapter implements View.OnClickListener  {
    private List<String> mlist= new ArrayList<>();
    private Context context;
    private LayoutInflater mLayoutInflater;
    private OnItemRecordClickListener mItemClickListener;
    /**
     * One flag per row of mlist; after a row click exactly one is true.
     */
    private List<Boolean> mIsClickList;
    private RecordListHolder mRecordListHolder;

    public RecordViewHoderAdapter(Context contex){
        this.context= contex;
        // Built once here, because onCreateViewHolder inflates with it and never rebuilds it.
        mLayoutInflater = LayoutInflater.from(context);
        mIsClickList = new ArrayList<>();
    }

    public void setmOnItemRecordClickListener(OnItemRecordClickListener mOnItemRecordClickListener){
        this.mItemClickListener = mOnItemRecordClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view2 = mLayoutInflater.inflate(R.layout.record_list_item, parent, false);
        holder = new RecordListHolder(view2);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecordListHolder)(RecordListHolder)holder).bindHolder(mlist.get(position));
        ((RecordListHolder)(RecordListHolder)holder).ImgDelete.setTag(position);
        ((RecordListHolder)(RecordListHolder)holder).ll_item.setTag(position);
        mRecordListHolder = (RecordListHolder) holder;
        if (mRecordListHolder != null) {
            // A selected row shows pressed name and image with text size 20 (sp by default for
            // TextView.setTextSize), others unpressed at 18.
            if(mIsClickList.get(position)){
                mRecordListHolder.soundName.setPressed(true);
                mRecordListHolder.soundName.setTextSize(20);
                mRecordListHolder.mSoundImg.setPressed(true);
            }else{
                mRecordListHolder.soundName.setPressed(false);
                mRecordListHolder.mSoundImg.setPressed(false);
                mRecordListHolder.soundName.setTextSize(18);
            }
            // Listeners are reattached on each bind, so recycled views keep routing clicks here
            // with their new tags.
            mRecordListHolder.ImgDelete.setOnClickListener(this);
            mRecordListHolder.ll_item.setOnClickListener(this);

        }

    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    @Override
    public int getItemViewType(int position ) {
        // Every row uses record_list_item, so a single view type is enough.
        return 0;
    }

    public void addList(List<String> mList){
        this.mlist = mList;
        // The flags start over with the new list, one unselected flag per row.
        mIsClickList.clear();
        for(int i=0;i<mlist.size();i++){
            mIsClickList.add(false);
        }
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v ) {
        // Both clickable views carry the Integer position written in onBindViewHolder.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.imgDelete:
                if (mItemClickListener != null) {
                        // The highlight does not change here; removing the entry is left to the
                        // listener.
                        mItemClickListener.onDeleSounds(position);
                }
                break;
            case R.id.ll_item:
                if (mItemClickListener != null) {
                    // Without a listener a row click changes no highlight. For example, with 4
                    // rows and row 2 clicked, the flags become [false, false, true, false].
                    for (int i = 0; i < mlist.size(); i++) {
                        mIsClickList.set(i, false);
                    }
                    mIsClickList.set((int) v.getTag(), true);
                    notifyDataSetChanged();
                    mItemClickListener.onItemClick((int) v.getTag());
                }

            default:
                break;

        }

    }

    public interface OnItemRecordClickListener {
        void onItemClick(int position);
        void onDeleSounds(int  position);

    }

}
