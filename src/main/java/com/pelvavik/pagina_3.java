/*
 * A fragment that only inflates the pagina_3 layout and keeps its root view, adding no behavior.
 */
package com.pelvavik;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class pagina_3 extends Fragment {

    private View rootView;
    private View myTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.pagina_3, container, false);

        return rootView;
    }

    private void someFunction() {

    }
}
