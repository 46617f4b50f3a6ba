/*
 * Opens a full-screen immersive page with transparent status and navigation bars, and puts up a
 * non-cancelable progress dialog over it as soon as it is created.
 */
package com.syvatro.live.control.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.progress.KProgressDialog;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

public class TestActivity extends BaseActivity{

    private KProgressDialog progressDialog2;
    public static void start(Activity activity){
        Intent intent = new Intent(activity, TestActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags make the layout fullscreen and unbounded by the screen edges, and the
        // immersive system UI flags hide the status and navigation bars before the layout is set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        StatusBarUtils.setStatusBarColor2(this, Color.TRANSPARENT);
        StatusBarUtils.setNavigationBarColor2(this, Color.TRANSPARENT);
        setContentView(R.layout.activity_test);
        showProgressDialog();
    }

    @Override
    public void showProgressDialog() {
        if(progressDialog2 == null){
            progressDialog2 = KProgressDialog.create(TestActivity.this, null, getString(R.string.sound_upload_score), true, true, null);
            progressDialog2.setCanceledOnTouchOutside(false);
            progressDialog2.setCancelable(false);
        }else if(!progressDialog2.isShowing()){
            progressDialog2.show();
            VdsAgent.showDialog(progressDialog2);
        }
        progressDialog2.updateLayout();
    }

    @Override
    protected String getPageName() {
        // No page name is reported for this screen.
        return null;
    }
}
