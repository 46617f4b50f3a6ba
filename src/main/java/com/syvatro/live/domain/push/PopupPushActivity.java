/*
 * Receives the content and extra map of an opened system notice, hands them with the application
 * context to PushNotificationHandler, then closes at once without showing anything of its own.
 */
package com.syvatro.live.domain.push;

import android.os.Bundle;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.syvatro.live.control.msg.push.PushNotificationHandler;
import com.syvatro.xhwx.comm.BaseApplication;

import java.util.Map;

public class PopupPushActivity extends AndroidPopupActivity {

    private String mExtra;
    private Map<String, String> mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes whatever onSysNoticeOpened stored before this point; if it has not run yet, both
        // arguments are null.
        PushNotificationHandler.handleNotificationPayload(BaseApplication.getApplication(),
                mExtra, mMap);
        finish();
    }

    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> extMap) {
        mExtra = content;
        mMap = extMap;
    }

}
