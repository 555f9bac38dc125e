/*
 * Tests the Home page pagina_1 inside MainActivity, with the stub server and with GeocoderOspite
 * standing in for Geocoder. Each test places the phone with Ospite.posizione, or gives it no
 * position, then opens Home and reads the list through its adapter, building rows with getView.
 * The cases cover the rows, prices, stars and banners near a position, the list with no position,
 * the price/distance sort toggle, and a fling that loads an eleventh row. They also cover search
 * suggestions from names and addresses, and searches that find no rooms. One test checks that
 * leaving Home leaves no task scheduled on the main looper.
 */
package com.pelvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.pelvavik.stubs.ServerPrenotazioni;

import CustomAdapter.Lista_Personalizzata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 2 to 6: the Home list near the phone, its sort toggle, more rows, search and clear search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderOspite.class)
public class pagina_1Test {

    /**
     * Latitude and longitude used both as the phone's position and as the geocoded place of "Via
     * Torino 2, Milano".
     */
    private static final double[] MILANO = {45.4654, 9.1866};
    private MainActivity home;

    @Before
    public void avvia() throws Exception {
        ServerPrenotazioni.avvia();
        GeocoderOspite.LUOGHI.put("Via Torino 2, Milano", MILANO);
    }

    private void apri() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ospite.homeCaricata();
    }

    private Lista_Personalizzata lista() {
        return home.findViewById(R.id.lst_Elenco_HOTEL);
    }

    private View riga(int posizione) {
        // A null convertView makes the adapter build a new row each time, so the row reflects the
        // current data.
        return lista().getAdapter().getView(posizione, null, lista());
    }

    private String testo(View riga, int id) {
        return ((TextView) riga.findViewById(id)).getText().toString();
    }

    private List<String> nomi() {
        List<String> nomi = new ArrayList<>();
        ListAdapter adapter = lista().getAdapter();
        // A missing adapter counts as no rows, which the unknown-address test relies on.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            nomi.add(((HOTEL) adapter.getItem(i)).Nome_Struttura);
        }
        return nomi;
    }

    @Test
    public void laListaMostraLeCamereVicinoAlTelefono() throws Exception {
        Ospite.posizione(MILANO[0], MILANO[1]);
        apri();

        assertEquals(List.of("Hotel Duomo", "Locanda Navigli"), nomi());
        View prima = riga(0);
        assertEquals("Via Torino 2, Milano", testo(prima, R.id.TXT_Indirizzo));
        // Rows write Km, where the detail screen writes KM; with the phone at MILANO, the first
        // room is under one kilometre away.
        assertTrue(testo(prima, R.id.TXT_KM).matches("0[.,]\\d\\d Km"));
        assertEquals("95 €", testo(prima, R.id.TXT_Prezzo));
        assertEquals(R.drawable.stelle_cinque_mini, Ospite.risorsa(prima.findViewById(R.id.IMG_Stars)));
        assertEquals(R.drawable.stelle_tre_mini, Ospite.risorsa(riga(1).findViewById(R.id.IMG_Stars)));
        assertEquals(View.VISIBLE, prima.findViewById(R.id.Pubblicita_Contenitore).getVisibility());
        assertEquals(View.GONE, riga(1).findViewById(R.id.Pubblicita_Contenitore).getVisibility());
        ViewGroup banner = prima.findViewById(R.id.Pubblicita_Contenitore);
        View caricato = banner.getChildAt(0);
        // Passing prima back as convertView must keep its banner child, so a recycled row does not
        // get a new banner view.
        lista().getAdapter().getView(0, prima, lista());
        assertSame("a recycled row keeps its banner", caricato, banner.getChildAt(0));
        ViewGroup pagina = (ViewGroup) home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertTrue("the page's banner below the list", pagina.getChildAt(pagina.getChildCount() - 1) instanceof AdView);

        ImageView miniatura = prima.findViewById(R.id.IMG_ImmagineLocale);
        // The thumbnail shows the loading drawable until background work replaces it.
        Ospite.aspetta(() -> Ospite.risorsa(miniatura) != R.drawable.loading);
    }

    @Test
    public void unaCameraSenzaPrezzoSiMostraComeNonDisponibile() throws Exception {
        Ospite.posizione(43.7690, 11.2560);
        apri();

        assertEquals(List.of("Albergo Ponte Vecchio", "Pensione Santa Croce"), nomi());
        // Whole prices read like 95 €, but the room with no price reads 0,00 €.
        assertEquals("0,00 €", testo(riga(1), R.id.TXT_Prezzo));
    }

    @Test
    public void lasciataLaHomeIlSuoControlloPeriodicoFinisce() throws Exception {
        apri();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        // Two seconds of virtual time would run a periodic task if pagina_1 had still posted one;
        // Duration.ZERO means nothing is left scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void senzaPosizioneDelTelefonoUsaQuellaDiRiserva() throws Exception {
        apri();

        List<String> nomi = nomi();
        // With no phone position the page uses its fallback position: a first page of ten rooms,
        // Locanda Termini nearest, with banners on rows 3 and 6.
        assertEquals(10, nomi.size());
        assertEquals("Locanda Termini", nomi.get(0));
        assertEquals(View.VISIBLE, riga(3).findViewById(R.id.Pubblicita_Contenitore).getVisibility());
        assertEquals(View.VISIBLE, riga(6).findViewById(R.id.Pubblicita_Contenitore).getVisibility());
    }

    @Test
    public void ilTastoOrdinamentoAlternaPrezzoEDistanza() throws Exception {
        apri();
        ImageView ordina = home.findViewById(R.id.IMG_Ordinamento);

        // The first tap switches to price order and the icon to the euro; the room with no price,
        // 0,00 €, comes first. The second tap goes back to distance.
        ordina.performClick();
        Ospite.homeCaricata();
        assertEquals(R.drawable.ordina_euro, Ospite.risorsa(ordina));
        assertEquals("Pensione Navona", nomi().get(0));
        assertEquals("0,00 €", testo(riga(0), R.id.TXT_Prezzo));
        assertEquals("Ostello Tiburtina", nomi().get(1));

        ordina.performClick();
        Ospite.homeCaricata();
        assertEquals(R.drawable.ordina_km, Ospite.risorsa(ordina));
        assertEquals("Locanda Termini", nomi().get(0));
    }

    private void trascina(float daY, float aY) {
        Lista_Personalizzata lista = lista();
        long inizio = SystemClock.uptimeMillis();
        float x = lista.getWidth() / 2f;
        lista.dispatchTouchEvent(MotionEvent.obtain(inizio, inizio, MotionEvent.ACTION_DOWN, x, daY, 0));
        for (int passo = 1; passo <= 4; passo++) {
            // Four evenly spaced moves 10 ms apart, then release at 50 ms; with a height of 1000
            // the y values are 800, 625, 450, 275 and 100, fast enough for a fling.
            float y = daY + (aY - daY) * passo / 4;
            lista.dispatchTouchEvent(MotionEvent.obtain(inizio, inizio + passo * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        lista.dispatchTouchEvent(MotionEvent.obtain(inizio, inizio + 50, MotionEvent.ACTION_UP, x, aY, 0));
    }

    @Test
    public void unLancioVersoLaFineCaricaLeRigheSeguenti() throws Exception {
        apri();
        assertEquals(10, nomi().size());

        // Jumping to the last of the ten rows first, so the fling starts at the end of the list.
        lista().setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        // Dragging from 80% to 10% of the height moves the content up, toward later rows.
        trascina(lista().getHeight() * 0.8f, lista().getHeight() * 0.1f);

        Ospite.aspetta(() -> nomi().size() == 11);
        assertEquals("Hotel Ostia Lido", nomi().get(10));
    }

    /** Opens the Home page and types testo in its search field until it offers something. */
    private AutoCompleteTextView cerca(String testo) throws Exception {
        apri();
        AutoCompleteTextView cerca = home.findViewById(R.id.TXT_AutoComplete);
        cerca.requestFocus();
        cerca.setText(testo);
        // Suggestions come from background work, so the test waits until the adapter offers at
        // least one.
        Ospite.aspetta(() -> cerca.getAdapter().getCount() > 0);
        return cerca;
    }

    @Test
    public void laRicercaPropostaIndirizziENomiERicaricaLaLista() throws Exception {
        AutoCompleteTextView cerca = cerca("Duomo");
        // A room name is offered when the typed text matches part of it.
        assertEquals("Hotel Duomo", cerca.getAdapter().getItem(0));

        cerca.setText("Via Torino");
        Ospite.aspetta(() -> "Via Torino 2, Milano".equals(cerca.getAdapter().getItem(0)));
        cerca.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Committing completion 0 picks the first suggestion as a tap would; it is the address
        // that GeocoderOspite maps to MILANO, so the list reloads with the two rooms there.
        cerca.onCommitCompletion(new CompletionInfo(0, 0, null));
        Ospite.aspetta(() -> nomi().equals(List.of("Hotel Duomo", "Locanda Navigli")));

        // Clearing empties the field and reloads the ten rooms of the fallback position.
        home.findViewById(R.id.TXT_Pulisci_Cerca).performClick();
        assertEquals("", cerca.getText().toString());
        Ospite.aspetta(() -> nomi().size() == 10 && nomi().get(0).equals("Locanda Termini"));
    }

    @Test
    public void senzaReteLaRicercaTieneLeProposteDiPrima() throws Exception {
        AutoCompleteTextView cerca = cerca("Duomo");

        // With the server unreachable, the new query logs under Google Places, and the drop-down
        // still shows the earlier suggestions.
        ServerPrenotazioni.raggiungibile = false;
        cerca.setText("Duomo 2");
        Ospite.aspetta(() -> !ShadowLog.getLogsForTag("Google Places").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        cerca.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cerca.isPopupShowing());
        assertEquals("Hotel Duomo", cerca.getAdapter().getItem(0));
    }

    @Test
    public void unNomeSoloSeLaRicercaHaDueLettere() {
        // autocomplete is static and called directly: one letter offers no room names, two letters
        // do.
        assertFalse(pagina_1.autocomplete("D").contains("Hotel Duomo"));
        assertTrue(pagina_1.autocomplete("Du").contains("Hotel Duomo"));
    }

    @Test
    public void unIndirizzoSconosciutoOSenzaCamereLasciaLaListaVuota() throws Exception {
        apri();
        AutoCompleteTextView cerca = home.findViewById(R.id.TXT_AutoComplete);

        cerca.setText("Via che non esiste");
        // An address the geocoder does not know shows the toast and sets no adapter at all.
        home.findViewById(R.id.TXT_Cerca).performClick();
        assertEquals("Nessun albergo e/o indirizzo trovato", ShadowToast.getTextOfLatestToast());
        assertNull(lista().getAdapter());

        // A known place with no rooms nearby shows the same toast with an empty adapter; resetting
        // the toasts first makes the wait see the new one.
        GeocoderOspite.LUOGHI.put("Palermo", new double[] {38.1157, 13.3615});
        ShadowToast.reset();
        cerca.setText("Palermo");
        home.findViewById(R.id.TXT_Cerca).performClick();
        Ospite.aspetta(() -> "Nessun albergo e/o indirizzo trovato".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, lista().getAdapter().getCount());
    }
}
