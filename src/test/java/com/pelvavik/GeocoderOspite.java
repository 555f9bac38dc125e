/*
 * Replaces Geocoder's lookup by name with a table that tests fill in, giving at most one address
 * per known name.
 */
package com.pelvavik;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The host's Geocoder under Robolectric: it knows the places that a test gives it. */
@Implements(Geocoder.class)
public class GeocoderOspite {

    static final Map<String, double[]> LUOGHI = new HashMap<>();

    @Implementation
    protected List<Address> getFromLocationName(String nome, int massimo) {
        List<Address> trovati = new ArrayList<>();
        double[] luogo = LUOGHI.get(nome);
        // An unknown name or a limit of zero gives an empty list, not null.
        if (luogo != null && massimo > 0) {
            Address indirizzo = new Address(Locale.ITALIAN);
            indirizzo.setLatitude(luogo[0]);
            indirizzo.setLongitude(luogo[1]);
            trovati.add(indirizzo);
        }
        return trovati;
    }
}
