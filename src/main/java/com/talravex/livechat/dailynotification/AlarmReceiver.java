/*
 * Handles the daily alarm broadcast by posting a reminder notification that opens
 * HomeActivityLiveChat when tapped and is removed once tapped.
 */
package com.talravex.livechat.dailynotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.talravex.livechat.R;
import com.talravex.livechat.actvities.HomeActivityLiveChat;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "daily_reminder";

    //posts the daily reminder that opens the app
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on. Creating a channel whose id already exists adds
        // no second channel, so this can run on every alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));

        // Request code 0 with FLAG_UPDATE_CURRENT makes each alarm reuse the same PendingIntent
        // rather than add a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, HomeActivityLiveChat.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // The notification id is fixed at 0, so each day's reminder replaces the previous one
        // instead of stacking.
        manager.notify(0, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
