/*
 * Shows one page at a time in a container and switches between pages from a bottom navigation bar.
 * onCreate, onNewIntent and the navigation listener each pick a page, set TAB, and then either
 * call switchFragment or commit the page themselves. switchFragment replaces the container
 * content, checks the menu item at index TAB and re-registers the listener. TAB and TASK_AVVIATO
 * are static, so their values outlive any single activity instance, while the current page lives
 * in the instance.
 */
package com.pelvavik;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;

public class MainActivity extends AppCompatActivity {

    /**
     * Each activity keeps its own, so a recreated activity holds nothing of the old one.
     */
    Fragment fragment=null;
    FragmentTransaction fragmentTransaction = null;
    /**
     * Index of the menu item switchFragment checks, from 0 to 3; a value past the menu's size
     * makes getItem throw. Callers must set it before calling switchFragment.
     */
    private static int TAB = 0;

    /**
     * Static so the notification task is started at most once per process, even if the activity is
     * recreated; it is only read and written inside the navigation listener.
     */
    static private boolean TASK_AVVIATO = false;

    /**
     * Commits with state loss allowed, so a switch after the activity saved its state does not
     * throw; the commit runs later on the main thread rather than at once.
     */
    private void  switchFragment(Fragment pagina)
    {
        String TIPOLOGIA = "";
        String TIPOLOGIA_2 = "";


        BottomNavigationView navView = findViewById(R.id.navigation);

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, pagina);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_UNSET);
        fragmentTransaction.show(pagina);
        fragmentTransaction.commitAllowingStateLoss();
        // For example, choosing navigation_dashboard sets TAB to 1 first, so the second item is
        // checked here.
        navView.getMenu().getItem(TAB).setChecked(true);
        navView.setBackgroundColor(Color.WHITE);


        TIPOLOGIA = getString(R.string.title_home);
        getString(R.string.title_dashboard);
        getString(R.string.title_notifications);
        getString(R.string.title_uscita);

        final SpannableString toSpan = new SpannableString(TIPOLOGIA);
        toSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, toSpan.length(), 0); // colours the whole title black
        // Item 0 gets the home title re-applied in black on every switch, whichever page is shown.
        navView.getMenu().getItem(0).setTitle(toSpan);


        switch (TAB){
            case 0:
                TIPOLOGIA_2 = getString(R.string.title_home);
                break;
            case 1:
                TIPOLOGIA_2 = getString(R.string.title_dashboard);
                break;
            case 2:
                TIPOLOGIA_2 = getString(R.string.title_notifications);
                break;
            case 3:
                TIPOLOGIA_2 = getString(R.string.title_uscita);
                break;
            default:
                break;
        };

        final SpannableString toSpan_2 = new SpannableString(TIPOLOGIA_2);
        toSpan_2.setSpan(new ForegroundColorSpan(Color.BLACK), 0, toSpan_2.length(), 0); // colours the whole title black
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }
        /**
         * Returns true for the four handled ids so the bar shows that item selected; any other id
         * returns false and the selection does not change.
         */
        private BottomNavigationView.OnNavigationItemSelectedListener
            mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    Bundle bundle = new Bundle();

                    switch (item.getItemId()) {
                        case R.id.navigation_home:
                            Log.i("LOG","HOME");
                            bundle.putString("TIPOLOGIA", "Home");
                            fragment = new pagina_1();
                            TAB = 0;
                            switchFragment(fragment);
                            return true;

                        case R.id.navigation_dashboard:
                            bundle.putString("TIPOLOGIA", "Impostazioni");
                            fragment = new pagina_2();
                            TAB = 1;
                            switchFragment(fragment);
                            return true;

                        case R.id.navigation_notifications:
                            bundle.putString("TIPOLOGIA", "Notifiche");
                            fragment = new pagina_3();
                            TAB = 2;
                            switchFragment(fragment);

                            return true;

                        case R.id.navigation_uscita:
                            bundle.putString("TIPOLOGIA", "Uscita");
                            TAB = 3;
                            // Sends the whole task to the background without finishing the
                            // activity, so the last page and fragment stay in place for the task
                            // launch below.
                            moveTaskToBack(true);

                            // the notification check task is started only once
                            if (!TASK_AVVIATO) {
                                Task_Verifica_Notifiche ltask = new Task_Verifica_Notifiche();
                                // fragment is the page shown last, set since onCreate, and it
                                // supplies the activity handed to the task. Its loop never ends,
                                // so it runs on the pool: on the serial executor it would hold
                                // back every later AsyncTask, such as the Home list's reads.
                                ltask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fragment.getActivity());
                                TASK_AVVIATO = true;
                            }

                            return true;
                    }
                    return false;
                }

            };

    @Override
    public void onNewIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        // Any extras open the notifications page, not only ID_LOCALE, and check its item.
        if(extras !=null)
        {
            extras.getString("ID_LOCALE");
            fragment = new pagina_3();
            TAB = 2;
            switchFragment(fragment);
        }

        else
        {
            Log.i("LOG","Avvio 2");
            // This branch commits on its own instead of calling switchFragment, so item 0's title
            // and the listener are left as they were.
            fragment = new pagina_1();
            TAB = 0;
            BottomNavigationView navView = findViewById(R.id.navigation);
            // A committed transaction can't be run again: this page gets a transaction of its own.
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment);

            fragmentTransaction.show(fragment);
            // commitNow runs the transaction at once, so the page is in the container before the
            // first item is checked.
            fragmentTransaction.commitNowAllowingStateLoss();
            navView.getMenu().getItem(0).setChecked(true);
        }

        Log.i("LOG","NEW INTENT");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before switchFragment, which looks up the navigation view and the
        // container; before this, findViewById would return null and checking the item would
        // throw.
        setContentView(R.layout.pagina);

            Log.i("LOG","Avvio");
            fragment = new pagina_1();
            TAB = 0;
            switchFragment(fragment);

        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

}
