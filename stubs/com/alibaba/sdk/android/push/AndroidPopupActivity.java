// Stand-in for Aliyun mobile push com.alibaba.sdk.android.push.AndroidPopupActivity (not on Maven
// Central): the activity a tapped system notice opens. On create it reads the notice from its intent
// (the extras AliyunMessageIntentService names: title, summary, ext as JSON) and hands it to
// onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(AliyunMessageIntentService.EXTRA_SUMMARY)) {
            onSysNoticeOpened(intent.getStringExtra(AliyunMessageIntentService.EXTRA_TITLE),
                    intent.getStringExtra(AliyunMessageIntentService.EXTRA_SUMMARY),
                    AliyunMessageIntentService.parseExt(intent.getStringExtra(AliyunMessageIntentService.EXTRA_EXT)));
        }
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
