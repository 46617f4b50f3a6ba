// Stand-in for Aliyun mobile push com.alibaba.sdk.android.push.AliyunMessageIntentService (not on Maven
// Central). The real SDK's push channel starts this service with each push it receives; no push channel
// can be had here, so whatever starts it (a test, the start command) hands it the push as extras:
// EXTRA_TYPE (one of the TYPE_ values), EXTRA_ID, EXTRA_TITLE, EXTRA_SUMMARY and EXTRA_EXT (a JSON
// object of the push's extra parameters). Each push goes to the matching callback.
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AliyunMessageIntentService extends IntentService {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_EXT = "ext";

    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_OPENED = "opened";
    public static final String TYPE_CLICKED_NO_ACTION = "clickedWithNoAction";
    public static final String TYPE_RECEIVED_IN_APP = "receivedInApp";
    public static final String TYPE_REMOVED = "removed";

    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    /** A push's extra parameters, from their JSON form. */
    static Map<String, String> parseExt(String ext) {
        Map<String, String> map = new HashMap<>();
        if (ext == null || ext.isEmpty()) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(ext);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra(EXTRA_TYPE);
        String id = intent.getStringExtra(EXTRA_ID);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        String ext = intent.getStringExtra(EXTRA_EXT);
        if (TYPE_MESSAGE.equals(type)) {
            onMessage(this, new CPushMessage(id, title, summary));
        } else if (TYPE_NOTIFICATION.equals(type)) {
            onNotification(this, title, summary, parseExt(ext));
        } else if (TYPE_OPENED.equals(type)) {
            onNotificationOpened(this, title, summary, ext);
        } else if (TYPE_CLICKED_NO_ACTION.equals(type)) {
            onNotificationClickedWithNoAction(this, title, summary, ext);
        } else if (TYPE_RECEIVED_IN_APP.equals(type)) {
            onNotificationReceivedInApp(this, title, summary, parseExt(ext), 0, null, null);
        } else if (TYPE_REMOVED.equals(type)) {
            onNotificationRemoved(this, id);
        }
    }

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                        Map<String, String> extraMap, int openType,
                                                        String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}
