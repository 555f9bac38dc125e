/*
 * Runs a background loop that, every five minutes, asks SQL_Dati for an advertisement matching the
 * device key and the current position, and posts it as notifications. doInBackground takes the
 * Activity from params[0], stores it in APP_Corrente and builds Info from it. Both send methods
 * read APP_Corrente, so they only work after that assignment. When a result has a non-null
 * ID_Locale, sendNotifica and then sendNotification each post one notification, and each opens
 * GPS_Rileva_Stato or Info_Locale depending on ID_Locale. The loop ends only when the sleep is
 * interrupted.
 */
package com.pelvavik;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class Task_Verifica_Notifiche extends AsyncTask<Activity, Integer, String> {


    /**
     * Set from params[0] at the start of doInBackground and null until then; both send methods use
     * it as their Context.
     */
    Activity APP_Corrente ;
    /**
     * Created with the task and reused for every query and for the Hotel_Info lookups made while
     * building notifications.
     */
    private  SQL SQL_Dati = new SQL();
    /**
     * Built from APP_Corrente inside doInBackground, so it is null before the task runs.
     */
    private Funzioni Info;


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Activity... params) {
        try {
            NOTIFICHE NOTIFICA ;
            // Only the first Activity passed to execute is used; calling execute with no arguments
            // throws ArrayIndexOutOfBoundsException here.
            APP_Corrente=params[0];
            Info = new Funzioni(APP_Corrente);
            while (true) {
                ContextCompat.checkSelfPermission(APP_Corrente, Manifest.permission.ACCESS_COARSE_LOCATION); // Controllo Permessi


                    // Posizione_Info is called twice, once for each coordinate, so latitude and
                    // longitude come from separate calls.
                    NOTIFICA=SQL_Dati.Pubblicita_Utente(Info.GetKeyCell(),Info.Posizione_Info().Latitudine,Info.Posizione_Info().Longitudine);
                    Log.i("NOTIFICHE", "Messaggio: " + NOTIFICA.Messaggio);
                    Log.i("NOTIFICHE", "ID_Locale: " + NOTIFICA.ID_Locale);

                // When ID_Locale is null nothing is posted and the loop goes straight to the wait.
                if (NOTIFICA.ID_Locale!=null) {
                    sendNotifica(NOTIFICA);
                    sendNotification(NOTIFICA);
                    }
                // Attesa di 5 minuti tra un controllo e l'altro
               Thread.sleep(300000L);
            }
        }

        catch (InterruptedException e) {
        }
        // Reached only after an interrupt during the sleep; any other exception is not caught here
        // and leaves the method.
        return "Lavoro Terminato!";
    }

    /**
     * On Android O and above it registers the high-importance CAMERE_A_ORE_MIO_CANALE channel,
     * with red light and vibration, before posting, because from O a notification is shown only on
     * an existing channel.
     */
    private void sendNotifica(NOTIFICHE notifica) {
            NotificationManager mNotificationManager = (NotificationManager) APP_Corrente.getSystemService(Context.NOTIFICATION_SERVICE);


        String CHANNEL_ID = "CAMERE_A_ORE_MIO_CANALE";// The id of the channel.
        CharSequence name = "My Notifications";// The user-visible name of the channel.
        int importance = NotificationManager.IMPORTANCE_HIGH;

        // The id is the current time in whole seconds, for example 1,500,000,123 ms gives
        // 1,500,000. Posts made in different seconds get different ids and different PendingIntent
        // request codes.
        Long tsLong = System.currentTimeMillis() / 1000;
        int notificationId = tsLong.intValue();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                mChannel.setDescription("Channel description");
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                mChannel.enableVibration(true);
                mNotificationManager.createNotificationChannel(mChannel);

            }

        Intent notificationIntent ;
        // An ID_Locale of 0 opens GPS_Rileva_Stato; any other value opens Info_Locale.
        if (notifica.ID_Locale==0) {
            notificationIntent = new Intent(APP_Corrente.getApplicationContext(), GPS_Rileva_Stato.class);
        } else
            { notificationIntent = new Intent(APP_Corrente.getApplicationContext(), Info_Locale.class);
        }
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target activity to the top
        // and delivers the intent to it, rather than stacking a new copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Extras are added only for a real locale id: the id as text and the Hotel_Info result for
        // it. This is a second database call made while the notification is built.
        if (notifica.ID_Locale.intValue()!=0) {
            notificationIntent.putExtra("ID_LOCALE", notifica.ID_Locale.toString());
            notificationIntent.putExtra("LOCALE", SQL_Dati.Hotel_Info(notifica.ID_Locale.toString()));
        }
        // FLAG_UPDATE_CURRENT makes a matching PendingIntent that already exists take these new
        // extras instead of keeping its old ones.
        PendingIntent intent = PendingIntent.getActivity(APP_Corrente, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(APP_Corrente,CHANNEL_ID);

        Uri som= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX).setSmallIcon(R.drawable.locale).
                setSound(som).
                setContentTitle("Camere a ore news:").
                setContentText(notifica.Messaggio).
                setContentIntent(intent).
                setContentInfo("Info");
        mNotificationManager.notify(notificationId, mBuilder.build());

}


    /**
     * Posts a second notification for the same result, with the message as title and no channel
     * id, and with the same target activity and extras as sendNotifica.
     */
    private void sendNotification(NOTIFICHE notifica)  {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(APP_Corrente)
                        .setContentTitle(notifica.Messaggio)
                        .setContentText("CAMERE A ORE");

        mBuilder.setSmallIcon(R.drawable.locale);
        mBuilder.setColor(Color.parseColor("#bdbdbd"));
        mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

        mBuilder.setPriority(Notification.PRIORITY_MAX);


        NotificationManager mNotifyManager =
                (NotificationManager) APP_Corrente.getSystemService(Context.NOTIFICATION_SERVICE);

        Long tsLong = System.currentTimeMillis() / 1000;
        // Uses the same seconds-based id as sendNotifica. Two posts in the same second therefore
        // share an id, and the later notify replaces the notification already shown under that id.
        int notificationId = Integer.parseInt(tsLong.toString());

        Intent notificationIntent ;
        if (notifica.ID_Locale==0) {
            notificationIntent = new Intent(APP_Corrente.getApplicationContext(), GPS_Rileva_Stato.class);
            } else
                { notificationIntent = new Intent(APP_Corrente.getApplicationContext(), Info_Locale.class);
                }
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (notifica.ID_Locale.intValue()!=0) {
            notificationIntent.putExtra("ID_LOCALE", notifica.ID_Locale.toString());
            notificationIntent.putExtra("LOCALE", SQL_Dati.Hotel_Info(notifica.ID_Locale.toString()));
        }
        PendingIntent intent = PendingIntent.getActivity(APP_Corrente, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(intent);
        // Auto-cancel removes the notification once the user taps it.
        mBuilder.setAutoCancel(true);

        mNotifyManager.notify(notificationId, mBuilder.build());

    }





    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }
}
