/*
 * Static helpers with no state: one builds the notification for the foreground location service,
 * and the other writes log lines.
 */
package com.jalledex.hamster.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jalledex.hamster.R;

public class Util {

    /** The notification that keeps the location service in the foreground. */
    public static Notification setCustomNotification(Context context) {
        // Creating a channel whose id already exists changes nothing but its name, so this can run
        // on every call; the builder below must use the same "location" id.
        context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                "location", context.getString(R.string.notification_title), NotificationManager.IMPORTANCE_LOW));
        return new NotificationCompat.Builder(context, "location")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_text))
                .build();
    }

    public static void showLog(String tag, String message) {
        // Every message is logged at error level, whatever it reports.
        Log.e(tag, message);
    }
}
