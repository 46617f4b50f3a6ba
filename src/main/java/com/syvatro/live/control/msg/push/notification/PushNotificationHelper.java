/*
 * Builds and posts system notifications whose tap fires a package-scoped broadcast carrying a type
 * string and a Parcelable payload, and records each posted id so they can be cancelled together
 * later. show assembles the notification, wraps the click broadcast in a PendingIntent with its
 * own request code, creates the notification channel on Android O and later, records the id and
 * posts it. cancelAll reads the same static id lists to cancel what show recorded, then empties
 * them. All state is static, so every caller in the process shares one counter, one channel object
 * and one set of lists.
 */
package com.syvatro.live.control.msg.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.xhwx.comm.BaseApplication;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class PushNotificationHelper
{
    /**
     * Each PendingIntent takes the next value as its request code, so two notifications with the
     * same action never resolve to one PendingIntent. Without that, FLAG_UPDATE_CURRENT would
     * overwrite an earlier notification's extras with the latest ones.
     */
    public static int requestCode = 1;
    private static NotificationChannel notificationChannel = null;
    /**
     * Holds every id passed to show since the last cancelAll; repeated ids are appended again, so
     * the list can contain duplicates.
     */
    private static final ArrayList<Integer> activeIds = new ArrayList<>();
    private static final ArrayList<Integer> persistentIds = new ArrayList<>();

    /**
     * A null context falls back to the application context; if that is also null the call does
     * nothing and the lists are left as they are.
     */
    public static void cancelAll(Context context)
    {
        if(context == null)
        {
            context = BaseApplication.getApplication();
        }
        if(context == null)
        {
            return ;
        }
        NotificationManager manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only ids recorded by show; notifications posted elsewhere stay up, and
        // cancelling a repeated id again does no harm.
        for (Integer id : activeIds) {
            manager.cancel(id);
        }
        activeIds.clear();
        persistentIds.clear();
    }

    /**
     * ongoing 为 true 时，id 同时记入 persistentIds
     */
    public static void show(Context context,int id,String type,String title,String content,Parcelable extras,boolean ongoing)
    {
        if(context == null)
        {
            context = BaseApplication.getApplication();
        }
        if(context == null)
        {
            return ;
        }
        // This channel id string must equal the one given to NotificationChannel below, or on
        // Android O and later the notification goes to a channel that does not exist and is not
        // shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.evdeto.wx");
        builder.setSmallIcon(R.mipmap.icon_ns);//设置图标
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));// 大文本

        // The action is the package name plus a fixed suffix, and PushNotificationReceiver
        // compares against exactly this string; setPackage keeps the broadcast inside this app.
        Intent intent = new Intent(context.getPackageName() + ".push.notification.action.clicked").setPackage(context.getPackageName());
        intent.putExtra("KEY_TYPE", type);
        intent.putExtra("KEY_ENTITY", extras);
        // Post-increment: the first call uses request code 1 and leaves the counter at 2, the next
        // uses 2, and so on.
        int currentId = requestCode++;
        VdsAgent.onPendingIntentGetBroadcastBefore(context, currentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // FLAG_UPDATE_CURRENT refreshes extras if a matching PendingIntent exists; FLAG_IMMUTABLE
        // is required when targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, currentId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        VdsAgent.onPendingIntentGetBroadcastAfter(context, currentId, intent, PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);
        builder.setContentIntent(pendingIntent);

        // 点击之后消失
        builder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // The channel object is built once and cached, but createNotificationChannel still
            // runs on every call; registering a channel that already exists does not fail.
            if(notificationChannel == null)
            {
                notificationChannel = new NotificationChannel("com.evdeto.wx", "Normal notifications",
                        NotificationManager.IMPORTANCE_HIGH);
                // Configure the notification channel
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setShowBadge(true);
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The id is recorded before notify; posting again with an id already showing replaces that
        // notification instead of adding a second one.
        activeIds.add(id);
        if(ongoing)
        {
            persistentIds.add(id);
        }
        Notification notification = builder.build();
        notificationManager.notify(id,notification);
        VdsAgent.onNotify(notificationManager, id, notification);
    }
}
