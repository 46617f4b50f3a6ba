/*
 * Adds full-screen toggles to BaseActivity: the navigation bar is controlled through system UI
 * visibility flags on the decor view, and the status bar through the window's FLAG_FULLSCREEN.
 */
package com.syvatro.live.common.activity;

import android.view.View;
import android.view.WindowManager;

public abstract class BaseBarControllerAty extends BaseActivity{
    public void hideNavigationBar() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);
    }

    public void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showNavigationBar() {
        View decorView = getWindow().getDecorView();
        // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every system UI flag, including the
        // fullscreen and immersive flags set by hideNavigationBar.
        int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        decorView.setSystemUiVisibility(uiOptions);
    }

    public void showStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
