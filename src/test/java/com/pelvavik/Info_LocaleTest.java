/*
 * Opens a room's detail screen the way a user does: it taps the thumbnail of a named row in
 * MainActivity's Home list, then builds Info_Locale from the intent that tap started. The tests
 * read the detail's fields, photo pager, banner, and dial and close buttons. They also tap the
 * favourite heart twice, and each tap must change its drawable, show a toast and change the
 * favourite flag that the server returns for room 101.
 */
package com.pelvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelvavik.stubs.ServerPrenotazioni;

import CustomAdapter.Lista_Personalizzata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 7: a room's detail, opened by tapping its image in the Home list. */
@RunWith(RobolectricTestRunner.class)
public class Info_LocaleTest {

    @Before
    public void avvia() throws Exception {
        ServerPrenotazioni.avvia();
    }

    /** Opens the Home list and taps the image of the room named nome. */
    private Info_Locale apri(String nome) throws Exception {
        // homeCaricata waits until pagina_1 has read its first page of rooms, so the adapter below
        // has rows to search.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ospite.homeCaricata();
        Lista_Personalizzata lista = home.findViewById(R.id.lst_Elenco_HOTEL);
        ListAdapter adapter = lista.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((HOTEL) adapter.getItem(i)).Nome_Struttura.equals(nome)) {
                // getView builds a fresh row for position i, and clicking its image starts the
                // detail screen; if no row matches, nothing is clicked and the next started intent
                // is null.
                adapter.getView(i, null, lista).findViewById(R.id.IMG_ImmagineLocale).performClick();
            }
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(Info_Locale.class, intent).setup().get();
    }

    private static String testo(Info_Locale dettaglio, int id) {
        return ((TextView) dettaglio.findViewById(id)).getText().toString();
    }

    private static int cuore(Info_Locale dettaglio) {
        return Ospite.risorsa(dettaglio.findViewById(R.id.IMG_Cuore));
    }

    @Test
    public void mostraLaCameraEApreIlTelefono() throws Exception {
        Info_Locale dettaglio = apri("Hotel Colosseo");

        assertEquals("Hotel Colosseo", testo(dettaglio, R.id.TXT_Denominazione));
        assertEquals("Via Labicana 12, Roma", testo(dettaglio, R.id.TXT_Indirizzo));
        assertEquals("Camere vicino al Colosseo, aria condizionata e wifi.", testo(dettaglio, R.id.TXT_Dettaglio));
        assertEquals("60 €", testo(dettaglio, R.id.TXT_Prezzo));
        // The distance depends on the computed position, so only its shape is fixed: one digit,
        // two decimals, and either separator the locale gives.
        assertTrue(testo(dettaglio, R.id.TXT_KM).matches("1[.,]\\d\\d KM"));
        assertEquals("ID: 101", testo(dettaglio, R.id.TXT_ID_Locale));
        ViewPager foto = dettaglio.findViewById(R.id.Pager_View);
        assertEquals(3, foto.getAdapter().getCount());
        ImageView prima = foto.getChildAt(0).findViewById(R.id.Image_Vista);
        // The first photo shows the locale placeholder until background work replaces it, so the
        // test waits for any other drawable.
        Ospite.aspetta(() -> Ospite.risorsa(prima) != R.drawable.locale);
        assertEquals(1, ((android.view.ViewGroup) dettaglio.findViewById(R.id.Pubblicita_Info_Locale)).getChildCount());

        dettaglio.findViewById(R.id.IMG_Telefono).performClick();
        Intent chiamata = shadowOf(dettaglio).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, chiamata.getAction());
        // The dial intent carries the room's number unchanged after tel:, spaces included.
        assertEquals("tel:+39 06 1234501", chiamata.getData().toString());

        dettaglio.findViewById(R.id.IMG_Close).performClick();
        assertTrue(dettaglio.isFinishing());
    }

    @Test
    public void senzaNumeroIlTelefonoNonSiVede() throws Exception {
        Info_Locale dettaglio = apri("Locanda Termini");
        // INVISIBLE rather than GONE, so the icon keeps its space in the layout.
        assertEquals(View.INVISIBLE, dettaglio.findViewById(R.id.IMG_Telefono).getVisibility());
    }

    @Test
    public void ilCuoreAggiungeETogliePreferito() throws Exception {
        Info_Locale dettaglio = apri("Hotel Colosseo");
        assertEquals(R.drawable.cuore_grigio, cuore(dettaglio));

        dettaglio.findViewById(R.id.IMG_Cuore).performClick();
        assertEquals(R.drawable.cuore_rosso, cuore(dettaglio));
        assertEquals("Inserito fra i preferiti", ShadowToast.getTextOfLatestToast());
        // The flag is read back through SQL, so the tap must reach the server and not only change
        // the icon.
        assertTrue("the server keeps the favourite", new SQL().Hotel_Info("101").Preferito);

        dettaglio.findViewById(R.id.IMG_Cuore).performClick();
        assertEquals(R.drawable.cuore_grigio, cuore(dettaglio));
        assertEquals("Eliminato dai preferiti", ShadowToast.getTextOfLatestToast());
        assertFalse(new SQL().Hotel_Info("101").Preferito);
    }
}
