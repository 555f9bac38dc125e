package com.pelvavik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part of a run under Robolectric: the phone's position, the looper and the exit. */
final class Ospite {

    private Ospite() {
    }

    /** Runs the main looper, while the app's background work goes on, until fatto holds. */
    static void aspetta(BooleanSupplier fatto) throws InterruptedException {
        for (int i = 0; i < 500 && !fatto.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("the app did not get there in time", fatto.getAsBoolean());
    }

    /** Waits until the Home page has read its first page of rooms from the server. */
    static void homeCaricata() throws InterruptedException {
        aspetta(() -> pagina_1.Hotel_TOTALI != null);
    }

    /** The drawable resource that an ImageView shows, or 0 for an image that came from elsewhere. */
    static int risorsa(ImageView immagine) {
        return shadowOf(immagine.getDrawable()).getCreatedFromResId();
    }

    /** Gives the phone a last known position from its GPS. */
    static void posizione(double latitudine, double longitudine) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitudine);
        location.setLongitude(longitudine);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Runs azione with System.exit turned into a SecurityException, taken as the end of the
     * process; true when the app asked to end it.
     */
    @SuppressWarnings("removal")
    static boolean terminaProcesso(Runnable azione) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            azione.run();
            return false;
        } catch (SecurityException e) {
            return e.getMessage().startsWith("System.exit");
        } finally {
            System.setSecurityManager(null);
        }
    }
}
