/*
 * Posts a notification that reopens MainActivityV2 in a fresh task, unless the user has turned
 * notifications off. showNotification checks the noti.allow preference, which defaults to true,
 * and packs from_notify and the type id into the launch intent. It hands the intent to
 * postNotification, which uses the type id as the notification id. Any notification already shown
 * with that id is cancelled first, so each type keeps at most one entry on screen.
 */
package com.zaldenix.nanajiang.share;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.activity.MainActivityV2;
import com.zaldenix.nanajiang.common.AppPreferences;

public class NotificationHelper {

    @SuppressLint("InlinedApi")
    public static void showNotification(Context context, String title, String contentText,
            int typeId) {

        AppPreferences ap = AppPreferences.getInstance(context);
        if (!ap.getBoolean("noti.allow", true)) {
            return;
        }

        Intent intent = new Intent(context, MainActivityV2.class);
        intent.putExtra("from_notify", true);
        intent.putExtra("notifyTypeId", typeId);
        // CLEAR_TASK works only together with NEW_TASK; it clears any existing task, so the
        // activity opens as its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        postNotification(context, title, contentText, intent, typeId);
    }

    private static void postNotification(Context context, String title, String contentText,
            Intent intent, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(notificationId);
        // The notification id is the request code too, so UPDATE_CURRENT replaces only the extras
        // of the same type's pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher);
        // Auto-cancel removes the entry once it is tapped, and the ticker repeats the content
        // text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setLargeIcon(bmp)
                .setTicker(contentText)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(contentText)
                .setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, builder.build());
    }
}
