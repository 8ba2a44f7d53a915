/*
 * Builds and posts one notification for each push message; tapping it opens ActivityMyOrders
 * through a back stack assembled by TaskStackBuilder. generate_Notification wires the stack into a
 * PendingIntent and builds the notification around the message text. It then posts the
 * notification under a random id from generateRandom.
 */
package com.obdevo.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.obdevo.R;
import com.obdevo.activities.ActivityHome;
import com.obdevo.activities.ActivityMyOrders;

import java.util.Random;

import org.json.JSONObject;

public class GCMNotificationGenerator {

    /**
     * The message serves as both the collapsed content text and the expanded big-text body, while
     * the app caption is used as title and ticker.
     */
    public static void generate_Notification(Context context, final JSONObject json_msg, String message, String pushcode) {

        PendingIntent contentIntent = null;
        String appCaption = "Obdevo";
        NotificationManager notify_manager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Ids fall between 1000 and 9998, so separate pushes usually show as separate
        // notifications; if an id repeats, notify replaces the earlier one.
        int notificationId=generateRandom();
        int icon=R.drawable.ic_launcher;

        Log.e("->->->->push code","**this is pushcode***"+pushcode);

        Intent resultIntent = new Intent(context,ActivityMyOrders.class);

        // This ensures that navigating backward from the Activity leads out of
        // your application to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(ActivityHome.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
        // PendingIntent; the intent carries no extras, so every tap opens the same screen.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(context);
        mBuilder.setContentIntent(resultPendingIntent);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);




        // setAutoCancel removes the notification from the shade once the user taps it.
        Notification notification = mBuilder
                .setSmallIcon(icon).setColor(Color.RED)
                .setTicker(appCaption).setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(appCaption)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setContentText(message).build();


        notify_manager.notify(notificationId, notification);
    }

    private static int generateRandom() {
        Random random = new Random();
        // nextInt(8999) yields 0 to 8998, so adding 1000 gives a four-digit id from 1000 to 9998;
        // a fresh Random is created on each call.
        return random.nextInt(8999) + 1000;
    }

}
