/*
 * Shows the pagina_2 layout, inflated against container but not attached, since the fragment
 * manager adds the returned view.
 */
package com.pelvavik;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class pagina_2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pagina_2, container, false);
    }
}
