/*
 * Shows a URL under a title given by the caller, both read from the launch intent. parseIntent
 * runs before super.onCreate, so getLoadUrl already returns the URL if the base class asks for it
 * during onCreate. updateTitle always shows the intent's title whatever it is passed, so titles
 * from elsewhere do not replace it. Finishing also hides the soft keyboard.
 */
package com.syvatro.live.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvatro.live.util.KeyboardUtils;

public class TitleWebActivity extends BaseWebViewActivity {

    private String url;
    private String title;

    private void parseIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, TitleWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected String getLoadUrl() {
        return url;
    }

    @Override
    protected void updateTitle(String title) {
        super.updateTitle(this.title);
    }

    @Override
    public void finish() {
        super.finish();
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        parseIntent();
        super.onCreate(savedInstanceState);
        updateTitle(title);
    }
}
