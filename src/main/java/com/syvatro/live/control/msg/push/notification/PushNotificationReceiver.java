/*
 * Handles taps on notifications posted by PushNotificationHelper. It accepts only the click action
 * built from the package name, then picks the next step from the intent's extras: with no extras
 * at all it opens login or the main screen depending on login state, otherwise it passes the
 * Parcelable under KEY_ENTITY to the matching handler in PushNotificationHandler.
 */
package com.syvatro.live.control.msg.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.MainActivity;
import com.syvatro.live.control.msg.push.PushNotificationHandler;
import com.syvatro.live.control.msg.push.entity.DownloadEntity;
import com.syvatro.live.control.msg.push.entity.PushEntity;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.LogUtils;

public class PushNotificationReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        if(intent == null || context == null)
        {
            return;
        }
        String action = intent.getAction();
        if(action == null)
        {
            return;
        }
        // Must match the action string built in PushNotificationHelper.show; any other action is
        // ignored.
        if(action.equals(context.getPackageName() + ".push.notification.action.clicked"))
        {
            LogUtils.logDebug("PushNotificationReceiver","点击了消息 ");
            Bundle bundle = intent.getExtras();
            // With no extras there is no entity to act on, so the user is taken to login when
            // signed out and to the main screen when signed in.
            if (bundle==null){
                LogUtils.logRemote("PushNotificationReceiver", "null = bundle");
                if (!AccountManager.getInstance().hasUserLogined()){
                    LoginByPasswordAty.start(context);
                }else {
                    MainActivity.start(context);
                }

                return;
            }
            Parcelable parcelable = bundle.getParcelable("KEY_ENTITY");
            // A payload that is null or of any other type falls through both checks and the tap
            // does nothing further.
            if(parcelable instanceof PushEntity)
            {
                PushNotificationHandler.handlePushEntity(context,(PushEntity)parcelable);
            }else if(parcelable instanceof DownloadEntity)
            {
                PushNotificationHandler.handleDownloadAction(context,(DownloadEntity)parcelable);
            }
        }
    }

}
