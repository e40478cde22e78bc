/*
 * Turns a broadcast that carries a match name into a high-priority notification that opens
 * MainActivity when tapped. On Android 8 and newer it first registers the "soccer" channel. The
 * hash of the match name is the notification id, so a repeat for the same match replaces the
 * earlier notification.
 */
package com.ixvaro.xemtivi.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixvaro.xemtivi.MainActivity;
import com.tvviet.tivi247.R;

/**
 * Напоминание о начале матча (будильник из расписания)
 */
public class SoccerReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "soccer";

    @Override
    public void onReceive(Context context, Intent intent) {
        String matchName = intent.getStringExtra("matchName");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a match name there is no text to show, so nothing is posted.
        if (manager == null || matchName == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel id that already exists does not add a second channel, so this can
            // run on every broadcast.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }

        Intent mainIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP brings an
        // existing MainActivity to the front instead of stacking another.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with UPDATE_CURRENT means these notifications share one PendingIntent,
        // updated each time.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(matchName)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent);
        // The same match name always gives the same id, so a newer notification for that match
        // replaces the older one.
        manager.notify(matchName.hashCode(), builder.build());
    }
}
