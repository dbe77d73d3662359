package com.galnerex.shakedancemodule;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.galnerex.shakedancemodule.BleUtlis.BleManager;
import com.galnerex.shakedancemodule.stubs.BandStandIn;
import com.galnerex.shakedancemodule.stubs.ShadowAssetSoundPool;
import com.galnerex.shakedancemodule.utils.IHan5Utils;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Starts the app as Android does and drives it the way a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetSoundPool.class)
public abstract class AppTestBase {

    @Before
    public void resetAppState() {
        // App statics outlive a test in Robolectric: the band manager singleton and the clip
        // folder, which has to follow this test's external storage.
        ReflectionHelpers.setStaticField(BleManager.class, "mBleManager", null);
        IHan5Utils.path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ihan5/";
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static IHan5Application app() {
        return (IHan5Application) RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The launcher activity from the manifest, started and resumed, with its bindings done. */
    @SuppressWarnings("unchecked")
    protected static ActivityController<MainActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context().getPackageName());
        ResolveInfo info = context().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no launcher activity", info);
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            ActivityController<MainActivity> controller =
                    (ActivityController<MainActivity>) Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The sound output of PlaySoundsService, as the stand-in records it. */
    protected static ShadowAssetSoundPool servicePool() {
        SoundPool pool = ReflectionHelpers.getField(app().getPlayService(), "mSoundPool");
        return Shadow.extract(pool);
    }

    /** Plays of a preset sound asset, such as "PreInstalledSounds/02_Sunrise2.wav". */
    protected static List<ShadowSoundPool.Playback> assetPlays(String asset) throws Exception {
        AssetFileDescriptor afd = context().getAssets().openFd(asset);
        try {
            return servicePool().getAssetPlaybacks(afd);
        } finally {
            afd.close();
        }
    }

    /** Lays out a list that is shown in a dialog or activity, so its rows exist. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The row at POSITION of a list that has been laid out. */
    protected static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The band dialog from imgGoSet, once its ten-second scan has found BANDS. */
    protected static android.app.Dialog scanDialog(MainActivity main, BandStandIn... bands) {
        main.findViewById(R.id.imgGoSet).performClick();
        idleFor(300);
        for (BandStandIn band : bands) {
            band.advertise();
        }
        idleFor(12000);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The band dialog from imgGoSet: the scan finds the bands, each row is tapped in turn, and the
     * dialog is closed.
     */
    protected static void connectBands(MainActivity main, BandStandIn... bands) {
        android.app.Dialog dialog = scanDialog(main, bands);
        RecyclerView rows = laidOut((RecyclerView) dialog.findViewById(R.id.facility_recy));
        for (int i = 0; i < bands.length; i++) {
            row(rows, i).performClick();
            idle();
            laidOut(rows);
        }
        dialog.findViewById(R.id.facilityImgClose).performClick();
        idle();
    }

    /** The sound dialog that a tap on PAD opens. */
    protected static android.app.Dialog soundDialog(View pad) {
        pad.performClick();
        idleFor(200);
        return ShadowDialog.getLatestDialog();
    }

    /** The fragment that the pager shows as page POSITION (0 to 4). */
    protected static Fragment page(MainActivity main, int position) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mainViewpager + ":" + position);
    }

    /** Moves BAR to PROGRESS as a user's drag on it does. */
    protected static void drag(SeekBar bar, int progress) {
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
                ReflectionHelpers.ClassParameter.from(int.class, progress),
                ReflectionHelpers.ClassParameter.from(boolean.class, true),
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
    }

    protected static int drawableRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
