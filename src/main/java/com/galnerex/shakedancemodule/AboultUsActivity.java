/*
 * Shows a portrait screen built from settings_us_layout whose only wired control, imgToMenu,
 * closes this screen and returns to whichever activity started it.
 */
package com.galnerex.shakedancemodule;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class AboultUsActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView mImgToMenu;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked and the fullscreen flag cleared before the layout is inflated, the
        // same setup Ihan5SettingsActivity uses.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settings_us_layout);
        initView();
    }

    private void initView() {
        mImgToMenu = (ImageView) findViewById(R.id.imgToMenu);
        mImgToMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only imgToMenu has this listener, so any other id falls to the default branch and does
        // nothing.
        switch (v.getId()){
            case R.id.imgToMenu:
                finish();
                break;
            default:
                break;
        }
    }
}
