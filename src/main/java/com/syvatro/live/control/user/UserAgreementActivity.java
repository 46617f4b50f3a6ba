/*
 * Shows an agreement page in the base class's web view. The path given in the "url" extra is
 * appended to WebUrls.getMainUrl() and loaded in onCreate. The static constants pick
 * channel-specific page paths that callers pass to start.
 */
package com.syvatro.live.control.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.syvatro.live.common.activity.BaseWebViewActivity;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.xhwx.comm.BaseApplication;

//用户协议
public class UserAgreementActivity extends BaseWebViewActivity {
    private String url;

    /**
     * Read once at class load from the package's channel info, defaulting to "official".
     */
    public static final String channel = com.meituan.android.walle.WalleChannelReader.getChannel(BaseApplication.getApplication(), "official");
    /**
     * The first matching channel substring picks a variant path, and any other channel gets the
     * default path; PRIVACY_URL follows the same rule.
     */
    public static final String USERAGREEMENT_URL = channel.contains("vivo")?"useragreement-vivo/index.html":channel.contains("xiaomi")?"useragreement-xiaomi/index.html":"useragreement/index.html";
    public static final String PRIVACY_URL = channel.contains("vivo")?"userprivacy-vivo/index.html":channel.contains("xiaomi")?"userprivacy-xiaomi/index.html":"userprivacy/index.html";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, UserAgreementActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    @Override
    protected String getLoadUrl() {
        return WebUrls.getMainUrl() + url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        Log.e("UserAgreement", "onCreate: " + getLoadUrl());
        webView.loadUrl(getLoadUrl());
    }

    /**
     * Back closes the screen at once instead of stepping back through the web view history.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
