/*
 * Builds a dialog pinned to the top of the screen that lists grouped sounds in a RecyclerView,
 * with a SeekBar kept in step with the scroll position. onCreate sizes the window. initDialogView
 * then wires the list, the close icon and the SeekBar, and initDialogDatas builds DataModels rows
 * from asset folders, group titles and files found by IHan5Utils. Header rows sit at fixed list
 * positions, and both row naming and the play index in onItemClick depend on those positions. Taps
 * go to a DialogClickListenerInterface, which must be set before the user taps a row or the close
 * icon.
 */
package com.galnerex.shakedancemodule.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnerex.shakedancemodule.Adapter.ViewHoderAdaapters;
import com.galnerex.shakedancemodule.R;
import com.galnerex.shakedancemodule.utils.DataModels;
import com.galnerex.shakedancemodule.utils.IHan5Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ShowSoundsDialog extends Dialog implements ViewHoderAdaapters.OnItemClickListener,
                                                        SeekBar.OnSeekBarChangeListener ,View.OnClickListener{


    private static final String TAG="ShowSoundsList";
    /**
     * Asset folder names: soundsNames and ImagesNames come from listing them, and PreImages also
     * prefixes each icon path opened per row.
     */
    private static final String PreSounds = "PreInstalledSounds";
    private static final String PreImages = "PreInstalledImages";

    RecyclerView recy_view;
    private DialogClickListenerInterface dialogClickListenerInterface;
    private AssetManager mAssetes;
    String[] soundsNames;
    String[] ImagesNames;
    private ImageView mImgClose;
    private Context context;
    /**
     * Zero-based index set through the int constructor; setmSettingIcount shows it plus one.
     */
    private int mFicalityIndex=0;
    private TextView mSettingIcount;

    /**
     * Group titles in header order: the n-th header row takes data[n], so these 12 entries pair
     * with the 12 header positions in initDialogDatas.
     */
    private String[] data = new String[]{
            "Sunrise","DarkDub","Bleep","Clap","Cymbal","HiHat","Hit","Kit","Pinao","Robot","Snare","MySound"
    };
    private List<String> mMusicName=new ArrayList<>();
    private int firstVisibleItemPosition=0;
    private List<DataModels> mDatalist = new ArrayList<>();
    /**
     * Count of header rows placed so far, so data[dataIndex-1] is the current group's title.
     */
    private int dataIndex = 0;
    /**
     * List position of the latest header, used to number the rows inside its group.
     */
    private int FrontListIndex = 0;
    private LinearLayoutManager layoutManager;
    private SeekBar mDialog_Seekbar;
    private ViewHoderAdaapters adaapters;

    /**
     * Cached by getInstance, so later calls get the first dialog whatever id they pass.
     */
    private static ShowSoundsDialog showSoundsDialog = null;
    protected ShowSoundsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }

    public ShowSoundsDialog(@NonNull Context context) {
        this(context,0);
        this.context=context;
    }

    public static ShowSoundsDialog getInstance(Context context,int id){
        if(showSoundsDialog==null){
            synchronized(ShowSoundsDialog.class) {
                if (showSoundsDialog == null) {
                    showSoundsDialog = new ShowSoundsDialog(context, id);
                }
            }
        }
        return showSoundsDialog;
    }

    /**
     * The int is not passed to Dialog as a theme: the chain ends in Dialog(context, false, null),
     * which makes the dialog non-cancelable, and the int only becomes mFicalityIndex.
     */
    public ShowSoundsDialog(@NonNull Context context, int themeResId) {
        this(context, false, null);
        this.context=context;
        this.mFicalityIndex =themeResId;
    }
    public void setShoundsDialogClicklistener(DialogClickListenerInterface dialogClicklistener){
         this.dialogClickListenerInterface=dialogClicklistener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request must come before init calls setContentView, because Window features
        // cannot be requested once content is set.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    /**
     * On a 1080x1920 screen the window is 972 wide and 1267 tall, centred horizontally at the top
     * and pushed down 210 pixels by lp.y.
     */
    private void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.show_dialog_layout, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // 获取屏幕宽、高用
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.y=210;
        lp.width = (int) (d.widthPixels * 0.9); // 宽度设置为屏幕的0.9
        lp.height=(int) (d.heightPixels*0.66);
        lp.alpha = 1.0f;      //  设置本身透明度
        dialogWindow.setAttributes(lp);
        // Views come first because initDialogDatas fills adaapters, reads the layout manager of
        // recy_view and moves mDialog_Seekbar.
        initDialogView(view);
        initDialogDatas();
    }

    private void initDialogView(View view){

        mSettingIcount = (TextView) findViewById(R.id.settingIcount);
        setmSettingIcount(mFicalityIndex);
        recy_view = (RecyclerView) view.findViewById(R.id.recy_view);
        recy_view.setLayoutManager(new LinearLayoutManager(context));
        adaapters=new ViewHoderAdaapters(context);
        recy_view.setAdapter(adaapters );

        mImgClose = (ImageView) findViewById(R.id.imgClose);
        mImgClose.setOnClickListener(this);
        mDialog_Seekbar = (SeekBar) view.findViewById(R.id.dialog_Seekbar);
        mDialog_Seekbar.setOnSeekBarChangeListener(this);

    }

    /**
     * Works only after onCreate, because mSettingIcount is assigned in initDialogView.
     */
    public void setmSettingIcount(int mFicalityIndex ) {
        mSettingIcount.setText((mFicalityIndex +1)+getContext().getResources().getString(R.string.lbl_Device_count));
        Log.i("ShowSoundsList","mFicalityIndex=="+mFicalityIndex);
    }

    @SuppressLint("ResourceType")
    private void initDialogDatas(){
        mAssetes = context.getAssets();
        try {
            soundsNames = mAssetes.list(PreSounds);
            ImagesNames = mAssetes.list(PreImages);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Vector mFileSoundsName = IHan5Utils.GetVideoFileName(IHan5Utils.path);
        Log.i(TAG,"mFileSoundsName=="+mFileSoundsName.size()+"  soundsNames.length=="+soundsNames.length);
        // Total rows = sound assets + 12 headers + files that IHan5Utils found.
        for (int i = 0; i < (soundsNames.length+data.length+mFileSoundsName.size());i++){
            DataModels dm = new DataModels();
            if (i == 0||i == 7||i == 15||i == 19||i == 24||i == 27||i == 32||i == 35||i == 44||i == 49
                    ||i == 54 ||i == 63){
                dm.itemType = 1;
                dm.TitleName = data[dataIndex];
                dataIndex += 1;
                FrontListIndex = i;
            } else {
                // Row name is the title plus the distance from the header: position 8 follows the
                // DarkDub header at 7 and becomes DarkDub1.
                dm.SoundsName = data[dataIndex-1] +(i-FrontListIndex);
                mMusicName.add(data[dataIndex-1] +(i-FrontListIndex));
                dm.itemType = 2;
                InputStream in = null;
                Bitmap bmp;
                // Rows before the MySound header at 63 load ImagesNames[i - dataIndex], which
                // skips the headers placed so far (position 8 uses index 6); rows after it all
                // share ico_han5.
                if (i<63){
                    try {
                        in = mAssetes.open(PreImages+"/"+ImagesNames[i-dataIndex]);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    bmp =setBitmapOptions(in);
                }else {
                    in = context.getResources().openRawResource(R.mipmap.ico_han5);
                    bmp =setBitmapOptions(in);
                }
                dm.IcountImg = bmp;
            }
            mDatalist.add(dm);
        }
        adaapters.addList(mDatalist);
        adaapters.notifyDataSetChanged();
        adaapters.setmItemClickListener(this);
        layoutManager = (LinearLayoutManager) recy_view.getLayoutManager();
        // More than 64 rows means at least one row follows the header at 63, so the list opens
        // there with progress 0; otherwise it opens at the top with progress 63. Either way, 63
        // minus progress gives the shown position.
        if (mDatalist.size()>64){
        layoutManager.scrollToPositionWithOffset(63, 0);
        mDialog_Seekbar.setProgress(0);}
        else {
            layoutManager.scrollToPositionWithOffset(0, 0);
            mDialog_Seekbar.setProgress(63);
        }
        layoutManager.setStackFromEnd(true);

        recy_view.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The first visible position is mirrored onto the SeekBar; that setProgress does
                // not move the list again.
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                setSeekbarToIndex(firstVisibleItemPosition);
                Log.i(TAG,"firstVisibleItemPosition=="+firstVisibleItemPosition);
            }
        });
    }

    /**
     * RGB_565 stores two bytes per pixel instead of the default four.
     */
    private Bitmap setBitmapOptions(InputStream is) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bit = BitmapFactory.decodeStream(is, null, opt);
        try {
            if (is != null) is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bit;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Only reports the tap; dismissing the dialog is left to the listener.
            case R.id.imgClose:
                dialogClickListenerInterface.doCancel();
                break;
        }
    }
    public List<String> getMusicNames(){
        Log.i(TAG,"mMusicName=="+mMusicName);
        return mMusicName;
    }
    /**
     * The play index drops one for each header at or before the position: position 8 is past the
     * headers at 0 and 7, giving 6 (its image index), and position 64 passes all 12 headers,
     * giving 52.
     */
    @Override
    public void onItemClick(int position) {
        Log.i(TAG,"onItemClick"+position);
        int playIndex=0;playIndex=position;
        if (63<position){
            playIndex -= 1;
        }if (54<position){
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
        Log.i(TAG,"playIndex=="+playIndex +"txtSoundId=="+mDatalist.get(position).SoundsName);
        String mPositionSoundName = mDatalist.get(position).SoundsName;
        // Passes the index with the SoundsName of the row; throws if no listener was set.
        dialogClickListenerInterface.doConfirm(playIndex,mPositionSoundName);
    }

    /**
     * Only a user drag moves the list; setProgress calls that follow the list's own scrolling
     * leave it where it is.
     */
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
     * Inverted mapping: progress 0 shows position 63 and progress 63 shows the top.
     */
    private void setRecyclerViewToItem(int position) {

        layoutManager.scrollToPositionWithOffset(63-position, 0);
    }
    private void setSeekbarToIndex(int position) {
        mDialog_Seekbar.setProgress(63-position);
    }

    public interface DialogClickListenerInterface{

        public void doConfirm(int position, String soundsName);

        public void doCancel();
    }
}
