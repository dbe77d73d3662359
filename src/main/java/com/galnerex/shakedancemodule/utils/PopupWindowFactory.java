/*
 * Wraps a PopupWindow that shows one view, such as the level and time popup while recording.
 */
package com.galnerex.shakedancemodule.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupWindowFactory {
    private PopupWindow mPop;

    public PopupWindowFactory(Context context, View view) {
        // Not focusable, so the button under the popup keeps the touch that shows it.
        mPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (!mPop.isShowing()) {
            mPop.showAtLocation(parent, gravity, x, y);
        }
    }

    public void dismiss() {
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
    }
}
