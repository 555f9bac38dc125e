/*
 * Detail screen for one accommodation, received as a HOTEL in the "LOCALE" extra. onCreate shows
 * an ad banner, loads the detail photo list from SQL into a ViewPager and fills the text fields.
 * It also wires three listeners: dial the phone number, close the screen and toggle the favourite
 * heart. Favourite state lives in the static PREFERITO flag; each toggle sends the new value to
 * SQL.Hotel_Preferito and flips the flag. onSaveInstanceState keeps the flag across recreation.
 */
package com.pelvavik;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class Info_Locale extends Activity implements View.OnClickListener {

	/**
	 * Static, so it is shared by every instance of this screen. It is reset on each onCreate from
	 * Info.Preferito, or after a recreation from the state saved in onSaveInstanceState.
	 */
	static boolean PREFERITO;
	/**
	 * Shared by the photo query and the favourite updates.
	 */
	SQL Dati = new SQL();
	Configurazione cfgInfo;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pagina_info_locale);
		
		cfgInfo = new Configurazione(getBaseContext());
		MobileAds.initialize(this, cfgInfo.ADMOB_INIZIALIZZA_GENERALE);
		
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.LARGE_BANNER);
        // Uses the detail-page unit, which Configurazione picks according to its TEST flag.
        adView.setAdUnitId(cfgInfo.Get_Dettaglio());
        
        RelativeLayout Container = findViewById(R.id.Pubblicita_Info_Locale);
        
        Container.addView(adView);
        
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
        final Funzioni bizFunzioni = new Funzioni (Info_Locale.this); 
        
        final Bundle extrasBundle = getIntent().getExtras();
        
        // The ID_LOCALE extra must be present, since toString is called on it directly.
        @SuppressWarnings("unused")
		String ID = extrasBundle.get("ID_LOCALE").toString();

        // The HOTEL must be present too; its post_id drives the photo query, the ID label and the
        // favourite calls.
        final HOTEL Info = (HOTEL) extrasBundle.get("LOCALE");

        // Carico la Lista delle foto dettaglio
        Info.Lista_Foto_Dettaglio = Dati.Hotel_Lista_Foto(Info.post_id.toString());
        
        // The pager shows the list filled just above, and its size is the page count.
        ImageAdapter adapter = new ImageAdapter(this, Info.Lista_Foto_Dettaglio);
        
        ViewPager viewPager = findViewById(R.id.Pager_View);
        
        viewPager.setAdapter(adapter);
        
        //Dettaglio
        TextView Dettaglio = findViewById(R.id.TXT_Dettaglio);
        Dettaglio.setText( Info.Descrizione);
        // Lets a long description scroll inside the TextView.
        Dettaglio.setMovementMethod(new ScrollingMovementMethod());
        
        //Indirizzo 
        TextView Indirizzo = findViewById(R.id.TXT_Indirizzo);
        Indirizzo.setText( Info.Indirizzo);
        
        // Prezzo
        TextView Prezzo = findViewById(R.id.TXT_Prezzo);
        // getPrezzo returns "0,00" for a zero price, so the label then reads "0,00 €".
        Prezzo.setText(Info.getPrezzo() + " €");
        
        //Denominazione
        TextView Denominazione = findViewById(R.id.TXT_Denominazione);
        Denominazione.setText(Info.Nome_Struttura);
        
        //Chilometri
        TextView KM = findViewById(R.id.TXT_KM);
        KM.setText( Info.getDistanza() + " KM");  
        
        //ID_LOCALE
        TextView ID_LOCALE = findViewById(R.id.TXT_ID_Locale);
        ID_LOCALE.setText( "ID: " + Info.post_id );
        
        //Mi preparo per l'attivazione del pulsante chiamata
        ImageView Telefono = findViewById(R.id.IMG_Telefono);
        final View.OnClickListener Click_Telefono = new View.OnClickListener() {
            public void onClick(View v) {
            	try {
            		
            		Toast.makeText(v.getContext(), 
                            "Chiamata in corso..." , Toast.LENGTH_LONG)
                            .show();
            		
            		// ACTION_DIAL only opens the dialer with the number filled in; the user still
            		// places the call.
            		Intent intentCall = new Intent(Intent.ACTION_DIAL);
                	intentCall.setData(Uri.parse("tel:" + Info.CELLULARE));
                	v.getContext().startActivity(intentCall);
                    
            	} catch (SecurityException e) {
            		e.getMessage();
				}//FINE Catch
            }
        };
        
        
        
        // INVISIBLE rather than GONE keeps the icon's space in the layout. compareToIgnoreCase
        // with "" is zero only for the empty string.
        if ( Info.CELLULARE == null ) {
        	Telefono.setVisibility(View.INVISIBLE);
        }else {
        	if (Info.CELLULARE .compareToIgnoreCase("") == 0) {
        		Telefono.setVisibility(View.INVISIBLE);
        	}
        }
        //FINE Mi preparo per l'attivazione del pulsante chiamata
        
        //Chiusura pagina Close
        ImageView IMG_Close = findViewById(R.id.IMG_Close);
        final View.OnClickListener Click_Close = new View.OnClickListener() {
        	public void onClick(View v) {
        		try {
        			Info_Locale.this.quit();
            	} catch (SecurityException e) {
            		e.getMessage();
				}//FINE Catch
            }
        };	
        
        final ImageView IMG_Cuore = findViewById(R.id.IMG_Cuore);
        
        // After a recreation the saved flag takes priority over Info.Preferito, so a heart toggled
        // before rotation keeps its new state.
        if (savedInstanceState != null ? savedInstanceState.getBoolean("PREFERITO") : Info.Preferito) {
        	PREFERITO = true;
        	IMG_Cuore.setImageDrawable(getResources().getDrawable(R.drawable.cuore_rosso));
        }else {
        	PREFERITO = false;
        	IMG_Cuore.setImageDrawable(getResources().getDrawable(R.drawable.cuore_grigio));
        }
        
        final View.OnClickListener Click_Cuore = new View.OnClickListener() {
        	public void onClick(View v) {
        		try {
        			// Sends "0" to remove and "1" to add, keyed by the device ID and post_id. It
        			// then flips PREFERITO so the next click does the opposite.
        			if (PREFERITO) {
        				IMG_Cuore.setImageDrawable(getResources().getDrawable(R.drawable.cuore_grigio));
        				//Elimina dai preferiti
        				Dati.Hotel_Preferito(bizFunzioni.GetKeyCell(), String.valueOf(Info.post_id),"0"); 
        				PREFERITO = false;
        				Toast.makeText(getApplication(), "Eliminato dai preferiti", Toast.LENGTH_LONG).show();
        				
        			}else {
        				IMG_Cuore.setImageDrawable(getResources().getDrawable(R.drawable.cuore_rosso));
        				Dati.Hotel_Preferito(bizFunzioni.GetKeyCell(),String.valueOf(Info.post_id),"1");
        				PREFERITO = true;
        				Toast.makeText(getApplication(), "Inserito fra i preferiti", Toast.LENGTH_LONG).show();
        				
        			}   		
            	} catch (SecurityException e) {
            		e.getMessage();
				}//FINE Catch
            }
        };	
        
        IMG_Cuore.setOnClickListener(Click_Cuore);
        IMG_Close.setOnClickListener(Click_Close);
        Telefono.setOnClickListener(Click_Telefono);
        
        
        
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current static flag so onCreate can restore it instead of the extra's
		// original value.
		outState.putBoolean("PREFERITO", PREFERITO);
	}
	
	/**
	 * Clicks are handled by the anonymous listeners set in onCreate, not by this method.
	 */
	@Override
	public void onClick(View v) {
		
		
	}//Fine ON Click Listener
    
    /**
     * Finishes only this Activity; unlike GPS_Rileva_Stato.quit, it does not end the process.
     */
    protected void quit() {
	        super.finish();
	        finish();
	}
	
}
