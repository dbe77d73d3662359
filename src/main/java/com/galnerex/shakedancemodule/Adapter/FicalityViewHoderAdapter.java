/*
 * Lists FicalityDataModels rows and keeps a parallel list of selected flags, seeded from each
 * model's mDeviceConnectState when addList runs. Each bind shows or hides the row's mTextVeiw
 * according to its flag and tags the row view with its position. A click reads that tag, marks the
 * row selected, redraws every row, counts the selected flags and passes the position and count to
 * the registered FicalityItemClickListener. For example, states [true, false, false] with row 2
 * clicked give flags [true, false, true] and a count of 2.
 */
package com.galnerex.shakedancemodule.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnerex.shakedancemodule.R;
import com.galnerex.shakedancemodule.RecyHolder.FicalityItemHolder;
import com.galnerex.shakedancemodule.utils.FicalityDataModels;

import java.util.ArrayList;
import java.util.List;

public class FicalityViewHoderAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private List<FicalityDataModels> mList = new ArrayList<>();
    private  Context mContext;
    private LayoutInflater mInflater;
    private  FicalityItemHolder mFicalityItemHolder;
    /**
     * Indexed by adapter position, so it must stay the same size as mList; addList rebuilds both
     * together.
     */
    List<Boolean> mSelecteFicality = new ArrayList<>();
    private FicalityItemClickListener mFicalityItemClickListener;
    public FicalityViewHoderAdapter(){

    }
    public  FicalityViewHoderAdapter (Context context){
        this.mContext= context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        mInflater =LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.show_ficality_item,parent,false);
        // The adapter itself handles clicks for every row, so onClick finds the row through the
        // view tag set in onBindViewHolder.
        view.setOnClickListener(this);
        holder = new FicalityItemHolder(view);
        return  holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mFicalityItemHolder = (FicalityItemHolder)holder;
        ((FicalityItemHolder)holder).bindHolder(mList.get(position));
        // Set on every bind, so a recycled view always carries the position it currently shows.
        mFicalityItemHolder.itemView.setTag(position);
        if(mFicalityItemHolder != null){
            // GONE also removes the text from layout, rather than only hiding it.
            if(mSelecteFicality.get(position)){
                mFicalityItemHolder.mTextVeiw.setVisibility(View.VISIBLE);
            }else{
                mFicalityItemHolder.mTextVeiw.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        int positon =(int)v.getTag();
        // Clicks only ever set a flag to true; within this adapter, only addList resets them.
        mSelecteFicality.set(positon,true);
        notifyDataSetChanged();
        // Counts every true flag, including rows that were preselected from their connection
        // state.
        int mFicalityCounts =0;
        for(int j=0;j<mSelecteFicality.size();j++){
            if( mSelecteFicality.get(j)){
                mFicalityCounts+=1;
            }
            Log.i("ViewHoderAdapters","mSelecteFicality.get(j)="+String.valueOf(mSelecteFicality.get(j)));
        }
        mFicalityItemClickListener.onRecyclerVItemClick(positon,mFicalityCounts);

    }

    public void addList(List<FicalityDataModels>list){
        mList= list;
        // A fresh flag list keeps one entry per model of the new list.
        mSelecteFicality =  new ArrayList<>();
        for(int i=0;i<list.size();i++){
            if(list.get(i).mDeviceConnectState){
                mSelecteFicality.add(true);
            }else{
                mSelecteFicality.add(false);
            }
            Log.i("ViewHoderAdapters","mList.get(i).mDeviceConnectState=="+list.get(i).mDeviceConnectState);
        }
        Log.i("ViewHoderAdapters","mList.get(i).mDeviceConnectState=="+mList.size());

    }

    /**
     *RecyclerView item 设置点击事件监听
     * */
    public interface  FicalityItemClickListener {
        /**
         * mDeviceCounts receives the number of rows whose flag is true after the click.
         */
        void onRecyclerVItemClick(int position, int mDeviceCounts);
    }
    public void setOnFicalityItemClickListener(FicalityItemClickListener mFicalityItemClickListener){
        this.mFicalityItemClickListener= mFicalityItemClickListener;
    }
}
