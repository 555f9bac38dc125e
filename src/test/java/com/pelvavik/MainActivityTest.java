/*
 * Exercises MainActivity's bottom navigation against the stub server. Each tab must swap the
 * fragment in R.id.container and check its menu item. Uscita must move the task to the back and
 * start the offers check only once, which the test sees through the notifications posted. It also
 * sends new intents to the open activity: ID_LOCALE must show pagina_3, and a plain intent must go
 * back to pagina_1 with Home checked.
 */
package com.pelvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.pelvavik.stubs.ServerPrenotazioni;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 8 and 10: the bottom navigation, Uscita, and MainActivity opened again. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity home;
    private BottomNavigationView navigazione;

    @Before
    public void apri() throws Exception {
        ServerPrenotazioni.avvia();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        navigazione = home.findViewById(R.id.navigation);
        Ospite.homeCaricata();
    }

    private Fragment pagina() {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The swap may still be pending when setSelectedItemId returns, so the test waits for a new
     * fragment instance of the expected class; indice is the item's position in the menu.
     */
    private void scegli(int voce, Class<?> attesa, int indice) throws Exception {
        Fragment prima = pagina();
        navigazione.setSelectedItemId(voce);
        Ospite.aspetta(() -> pagina() != prima && attesa.isInstance(pagina()));
        MenuItem item = navigazione.getMenu().getItem(indice);
        assertTrue(item.getTitle() + " checked", item.isChecked());
    }

    private static String testi(NotificationManager notifiche) {
        StringBuilder testi = new StringBuilder();
        for (Notification notifica : shadowOf(notifiche).getAllNotifications()) {
            // Only titles are collected, one per line, so the comparisons below ignore every other
            // notification field.
            testi.append(notifica.extras.getCharSequence(Notification.EXTRA_TITLE)).append('\n');
        }
        return testi.toString();
    }

    @Test
    public void leSchedeCambianoPaginaEUscitaAvviaIlControlloOfferteUnaVolta() throws Exception {
        assertTrue(pagina() instanceof pagina_1);
        scegli(R.id.navigation_dashboard, pagina_2.class, 1);
        scegli(R.id.navigation_notifications, pagina_3.class, 2);
        scegli(R.id.navigation_home, pagina_1.class, 0);
        Ospite.homeCaricata();

        NotificationManager notifiche = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        navigazione.setSelectedItemId(R.id.navigation_uscita);
        assertTrue("moved to the back", shadowOf(home).isTaskMovedToBack());
        Ospite.aspetta(() -> testi(notifiche).contains("Hotel Colosseo"));
        Thread.sleep(1000);
        String offerta = testi(notifiche);

        // A second Uscita, followed by time for any new check to post: identical titles prove no
        // second check ran.
        navigazione.setSelectedItemId(R.id.navigation_uscita);
        Thread.sleep(1500);
        assertEquals("the offers check starts once", offerta, testi(notifiche));

        scegli(R.id.navigation_home, pagina_1.class, 0);
        Ospite.homeCaricata();
    }

    @Test
    public void riapertaMostraNotificheConExtraEHomeSenza() throws Exception {
        controller.newIntent(new Intent(home, MainActivity.class).putExtra("ID_LOCALE", "101"));
        Ospite.aspetta(() -> pagina() instanceof pagina_3);

        controller.newIntent(new Intent(home, MainActivity.class));
        Ospite.aspetta(() -> pagina() instanceof pagina_1);
        assertTrue(navigazione.getMenu().getItem(0).isChecked());
        // Hotel_TOTALI is static on pagina_1; waiting for its rows shows the reshown Home loaded
        // again, and its fragment must be attached, not left detached.
        Ospite.aspetta(() -> pagina_1.Hotel_TOTALI != null && pagina_1.Hotel_TOTALI.getCount() > 0);
        assertFalse(pagina().isDetached());
    }
}
