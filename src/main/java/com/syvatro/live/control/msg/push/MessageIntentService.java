/*
 * Receives push callbacks from the Aliyun push SDK and hands two of them to
 * PushNotificationHandler. A received notification goes to showLessonReminder with its extras map,
 * and an opened one goes to handleNotificationOpened with the extras as a JSON string. The
 * remaining callbacks only write a log line under the tag "kie".
 */
package com.syvatro.live.control.msg.push;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public class MessageIntentService extends AliyunMessageIntentService {

    @Override
    protected void onMessage(final Context context, CPushMessage cPushMessage) {
        Log.e("kie", "onMessage: ");
    }

    @Override
    protected void onNotification(final Context context, String title, String text, Map<String, String> extraMap) {
        Log.e("kie", "onNotification: ");
        // The title argument is not forwarded; only the text becomes the dialog message.
        PushNotificationHandler.showLessonReminder(context, text, extraMap);
    }

    @Override
    protected void onNotificationOpened(final Context context, String title, String text, String extraMap) {
        Log.e("kie", "onNotificationOpened: ");
        // Here the extras arrive as a string, unlike in onNotification, so the handler parses them
        // itself.
        PushNotificationHandler.handleNotificationOpened(context, text, extraMap);

    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String text, String extraMap) {
        Log.e("kie", "onNotificationClickedWithNoAction: ");
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String s, String s1, Map<String, String> map, int i, String s2, String s3) {
        Log.e("kie", "onNotificationReceivedInApp: ");
    }

    @Override
    protected void onNotificationRemoved(Context context, String s) {
        Log.e("kie", "onNotificationRemoved: ");
    }

}
