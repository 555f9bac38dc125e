package com.pelvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import com.pelvavik.stubs.ServerPrenotazioni;

import CustomAdapter.Lista_Personalizzata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README: mvn test -Dtest=AvvioApp), not part of the test run: the app as a user starts
 * it, with Robolectric as its host and the server replacement of stubs/. The host gives the phone
 * a position, runs the looper and takes quit()'s exit as the end of the start screen's process;
 * the app's own classes, as the manifest joins them, do the rest. It prints what the Home list
 * shows and writes a picture of the screen to target/avvio.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvvioApp {

    @Test
    public void avvia() throws Exception {
        ServerPrenotazioni.avvia();
        Ospite.posizione(41.9009, 12.4833);

        Intent lancio = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<? extends Activity> avvio = Robolectric.buildActivity(
                Class.forName(lancio.getComponent().getClassName()).asSubclass(Activity.class), lancio);
        assertTrue("the start screen ends its process", Ospite.terminaProcesso(() -> {
            avvio.setup();
            shadowOf(Looper.getMainLooper()).idle();
        }));

        Intent home = shadowOf(avvio.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity schermata = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Ospite.homeCaricata();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        Lista_Personalizzata lista = schermata.findViewById(R.id.lst_Elenco_HOTEL);
        ListAdapter adapter = lista.getAdapter();
        System.out.println("Camere vicino al telefono:");
        for (int i = 0; i < adapter.getCount(); i++) {
            HOTEL camera = (HOTEL) adapter.getItem(i);
            System.out.println("  " + camera.Nome_Struttura + " - " + camera.getDistanza() + " Km - " + camera.getPrezzo() + " €");
        }

        View schermo = schermata.getWindow().getDecorView();
        Bitmap immagine = Bitmap.createBitmap(schermo.getWidth(), schermo.getHeight(), Bitmap.Config.ARGB_8888);
        schermo.draw(new Canvas(immagine));
        try (OutputStream png = new FileOutputStream("target/avvio.png")) {
            immagine.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Schermata: target/avvio.png");
    }
}
