/*
 * Turns a reminder broadcast into a notification. The intent's extras supply an id and the message
 * text, and tapping the notification opens MainActivity on a back stack built from its declared
 * parents. On Android O and later the channel is registered before the notification is posted.
 */
package com.velbero.free.velbero.Activities.Reminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.velbero.free.velbero.Activities.Main.MainActivity;
import com.velbero.free.velbero.R;

public class AlarmReceiver extends BroadcastReceiver {


    private static final String CHANNEL_ID = "com.velbero.free";
    int num;
    String message;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Activity opened when the user taps the notification
        Intent resultIntent = new Intent(context, MainActivity.class);

        // The code extra must hold a decimal integer string, which is how ReminderActivity sends
        // it; any other text makes parseInt throw.
        num = Integer.parseInt(intent.getStringExtra("code"));
        message = intent.getStringExtra("Message");

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT means all reminders share one pending intent,
        // and each new broadcast refreshes its contents.
        PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle("Take Photo")
                .setContentText(message)
                .setTicker("")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(contentIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID,
                    "NotificationDemo",
                    NotificationManager.IMPORTANCE_DEFAULT
            ));
        }

        // If no default is set, the sound falls back from the notification sound to the ringtone,
        // and then to the alarm sound.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (soundUri == null) {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            if (soundUri == null) {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }
        }

        notification.sound = soundUri;

        notification.defaults |= Notification.DEFAULT_VIBRATE;


        // Auto-cancel removes the notification once it is tapped. The fixed id 0 makes each new
        // reminder replace the one still on screen.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(0 /* ID of notification */, notification);

    }

}
