/*
 * Drives the start screen GPS_Rileva_Stato against the stub booking server, with the GPS provider
 * on, off or removed before each opening. apri() runs setup inside Ospite.terminaProcesso, so a
 * System.exit is recorded in uscito instead of ending the JVM. avviata() then reports which app
 * screen was started.
 */
package com.pelvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.pelvavik.stubs.ServerPrenotazioni;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the start screen registers the device and checks the location settings. */
@RunWith(RobolectricTestRunner.class)
public class GPS_Rileva_StatoTest {

    /**
     * Shadow of the application's LocationManager; each test sets the GPS provider on it before
     * apri(), so the screen sees that state when it is created.
     */
    private ShadowLocationManager gps;

    @Before
    public void avvia() throws Exception {
        ServerPrenotazioni.avvia();
        gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /** Whether the screen asked to end its process. */
    private boolean uscito;

    private GPS_Rileva_Stato apri() {
        ActivityController<GPS_Rileva_Stato> schermata = Robolectric.buildActivity(GPS_Rileva_Stato.class);
        // setup() runs create, start and resume, and idling the main looper runs what they posted;
        // an exit in either stops the rest of that work with the exception.
        uscito = Ospite.terminaProcesso(() -> {
            schermata.setup();
            shadowOf(Looper.getMainLooper()).idle();
        });
        return schermata.get();
    }

    /** The next screen of the app that was started; the system's location settings are passed over. */
    private static String avviata(Activity activity) {
        Intent intent;
        // Each call consumes started intents; ones with no component, such as the location
        // settings request, are skipped until an explicit screen turns up, so a later call sees
        // only newer starts.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                return intent.getComponent().getClassName();
            }
        }
        return null;
    }

    @Test
    public void registraIlDispositivoEConGpsAttivoApreLaHome() {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GPS_Rileva_Stato schermata = apri();

        assertEquals(MainActivity.class.getName(), avviata(schermata));
        assertTrue("quit() ends the process", uscito);
        // The key is rebuilt with the same Funzioni helper and checked on the server under the
        // configured application, so registration is proved without knowing the key's format.
        String chiave = new Funzioni(schermata).GetKeyCell();
        assertTrue("the server knows the device", new SQL().Check_Cell(chiave, new Configurazione(schermata).APPLICAZIONE));
    }

    @Test
    public void senzaServerProsegueComunque() {
        ServerPrenotazioni.raggiungibile = false;
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GPS_Rileva_Stato schermata = apri();

        assertEquals(MainActivity.class.getName(), avviata(schermata));
    }

    @Test
    public void conGpsSpentoChiedeDiAccenderloEProsegueComunqueRisponda() {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        GPS_Rileva_Stato schermata = apri();

        assertFalse(uscito);
        assertNull(avviata(schermata));
        // With GPS disabled, the screen neither exits nor opens Home; it asks through an
        // IntentSender tagged REQUEST_LOCATION.
        assertEquals(GPS_Rileva_Stato.REQUEST_LOCATION, shadowOf(schermata).getLastIntentSenderRequest().requestCode);

        // Results are delivered by hand: both OK and CANCELED must end the process and open Home,
        // and the cancel also shows a toast.
        assertTrue(Ospite.terminaProcesso(() -> schermata.onActivityResult(GPS_Rileva_Stato.REQUEST_LOCATION, Activity.RESULT_OK, null)));
        assertEquals(MainActivity.class.getName(), avviata(schermata));

        assertTrue(Ospite.terminaProcesso(() -> schermata.onActivityResult(GPS_Rileva_Stato.REQUEST_LOCATION, Activity.RESULT_CANCELED, null)));
        assertEquals("Location not enabled, user cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), avviata(schermata));
    }

    @Test
    public void senzaGpsMostraIlMessaggioERestaQui() {
        gps.removeProvider(LocationManager.GPS_PROVIDER);
        GPS_Rileva_Stato schermata = apri();

        assertFalse(uscito);
        assertEquals("GPS NON ATTIVATO", ShadowToast.getTextOfLatestToast());
        assertNull(avviata(schermata));
        assertFalse(schermata.isFinishing());
    }
}
