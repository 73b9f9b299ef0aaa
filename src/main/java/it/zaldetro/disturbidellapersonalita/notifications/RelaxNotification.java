/*
 * Broadcast receiver that posts a high-importance notification each time it receives a broadcast;
 * tapping the notification opens MainActivity with a "relax" status extra. On Oreo and later it
 * first registers the "pdtest" channel, then builds the notification on that same channel id. The
 * notification is posted with the fixed id 1, so a later broadcast replaces the notification
 * already shown rather than adding a second one.
 */
package it.zaldetro.disturbidellapersonalita.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import it.zaldetro.disturbidellapersonalita.MainActivity;
import it.zaldetro.disturbidellapersonalita.R;

public class RelaxNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("NOTIFICA","START");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Checks the build version is >= Oreo to create channel else use default channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // This channel id must stay equal to the id passed to NotificationCompat.Builder
            // below, or the notification has no channel on Oreo and later.
            NotificationChannel notificationChannel = new NotificationChannel("pdtest", "PD Test", importance);

            notificationChannel.setDescription("PD Test Notifications");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(context.getColor(R.color.colorPrimary));
            // Durations in milliseconds, alternating off and on: wait 0, vibrate 1000, pause 500,
            // vibrate 1000.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent intentAction = new Intent(context, MainActivity.class);

        // The extra passes status=relax to MainActivity, and FLAG_ACTIVITY_SINGLE_TOP hands the
        // intent to an instance already on top rather than stacking a new one. The pending intent
        // below uses request code 0 with FLAG_UPDATE_CURRENT, so repeated broadcasts refresh the
        // same pending intent's extras.
        intentAction.putExtra("status", "relax")
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        //Aggiungo l'azione che deve essere eseguita allo scatenarsi della notifica
        PendingIntent clickNotification = PendingIntent.getActivity(context, 0, intentAction, PendingIntent.FLAG_UPDATE_CURRENT);

        // Build the notification
        Notification notification = new NotificationCompat.Builder(context, "pdtest")
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getString(R.string.relax))
                .setContentText(context.getString(R.string.notifica_desc))
                .setContentIntent(clickNotification) //scatena l'evento alla pressione
                .setAutoCancel(true) //rimove la notifica da sola dopo che è stata premuta
                .build();
        // Trigger the notification
        notificationManager.notify(1, notification);
    }
}
