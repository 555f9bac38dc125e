/*
 * Checks two screens under Robolectric. Choosing a tab in home_page's bottom navigation must write
 * that tab's title into its message label. Start must open, and not finish itself during setup,
 * both with an ID_NOTIFICA string extra and with no extras.
 */
package com.pelvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 11 and 12: home_page's tabs set its label; Start opens with or without ID_NOTIFICA. */
@RunWith(RobolectricTestRunner.class)
public class AltreSchermateTest {

    @Test
    public void homePageScriveLaSchedaScelta() {
        home_page pagina = Robolectric.buildActivity(home_page.class).setup().get();
        BottomNavigationView navigazione = pagina.findViewById(R.id.navigation);
        TextView etichetta = pagina.findViewById(R.id.message);

        // The test leaves Home first and comes back to it last, so each of the three items must
        // rewrite the label itself.
        navigazione.setSelectedItemId(R.id.navigation_dashboard);
        assertEquals("Impostazioni", etichetta.getText().toString());
        navigazione.setSelectedItemId(R.id.navigation_notifications);
        assertEquals("Notifiche", etichetta.getText().toString());
        navigazione.setSelectedItemId(R.id.navigation_home);
        assertEquals("Home", etichetta.getText().toString());
    }

    @Test
    public void startSiApreConESenzaNotifica() {
        // Both calls run the full create, start and resume sequence; isFinishing() false means
        // Start did not close itself in either case.
        Intent notifica = new Intent().putExtra("ID_NOTIFICA", "7");
        assertFalse(Robolectric.buildActivity(Start.class, notifica).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(Start.class).setup().get().isFinishing());
    }
}
