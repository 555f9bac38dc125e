/*
 * Checks the offers check Task_Verifica_Notifiche, both when Uscita in MainActivity starts it and
 * when it runs directly on AsyncTask's thread pool. Near a room, the notification opens
 * Info_Locale with that room's ID_LOCALE. Far from every room, it opens GPS_Rileva_Stato without
 * LOCALE, and a second run there posts nothing new.
 */
package com.pelvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;

import com.pelvavik.stubs.ServerPrenotazioni;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Job 9: the offers check posts the server's message; its tap opens the room or the start screen. */
@RunWith(RobolectricTestRunner.class)
public class Task_Verifica_NotificheTest {

    private NotificationManager notifiche;

    @Before
    public void avvia() throws Exception {
        ServerPrenotazioni.avvia();
        notifiche = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<Notification> inviate() {
        return shadowOf(notifiche).getAllNotifications();
    }

    private static Intent apre(Notification notifica) {
        // The shadow keeps the intent the PendingIntent was built from, so the tap's target is
        // read without firing it.
        return shadowOf(notifica.contentIntent).getSavedIntent();
    }

    @Test
    public void uscendoArrivaLOffertaCheApreLaCamera() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ospite.homeCaricata();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_uscita);
        Ospite.aspetta(() -> !inviate().isEmpty());

        Intent intent = apre(inviate().get(0));
        assertEquals(Info_Locale.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("ID_LOCALE"));
        Info_Locale dettaglio = Robolectric.buildActivity(Info_Locale.class, intent).setup().get();
        assertEquals("Hotel Colosseo", ((TextView) dettaglio.findViewById(R.id.TXT_Denominazione)).getText().toString());
    }

    private void giro(Activity activity) throws Exception {
        ShadowLog.clear();
        // The activity is the task's parameter; running on the thread pool leaves the main looper
        // for aspetta to drive.
        new Task_Verifica_Notifiche().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
        // The log is cleared first, so two NOTIFICHE entries mean this run's entries; the short
        // sleep gives the run time to finish after its second line.
        Ospite.aspetta(() -> ShadowLog.getLogsForTag("NOTIFICHE").size() == 2);
        Thread.sleep(300);
    }

    @Test
    public void lontanoDalleCamereUnOffertaGeneraleEPoiNiente() throws Exception {
        // The coordinates pagina_1Test registers as Palermo, where a search finds no rooms.
        Ospite.posizione(38.1157, 13.3615);
        Activity activity = Robolectric.buildActivity(Start.class).setup().get();

        giro(activity);
        assertFalse(inviate().isEmpty());
        for (Notification notifica : inviate()) {
            assertEquals(GPS_Rileva_Stato.class.getName(), apre(notifica).getComponent().getClassName());
            assertFalse(apre(notifica).hasExtra("LOCALE"));
        }
        int prima = inviate().size();

        giro(activity);
        // On the second run the first NOTIFICHE line reports a null message, and the notification
        // count must not grow.
        assertEquals("Messaggio: null", ShadowLog.getLogsForTag("NOTIFICHE").get(0).msg);
        assertEquals(prima, inviate().size());
    }
}
