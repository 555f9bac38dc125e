/*
 * Activity that, when created, reads the optional ID_NOTIFICA extra from its launching intent
 * without keeping the value. quit() closes the screen and ends the process.
 */
package com.pelvavik;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;

public class Start extends Activity 
{
	
	private Funzioni Info = new Funzioni(this);	
	private Activity APP_Corrente = this;
	private TextView Enable_Gps, Disable_Gps;
	boolean isGPSEnabled = false;
	boolean isNetworkEnabled = false;
	static final int REQUEST_LOCATION = 199;
	private GoogleApiClient googleApiClient;
	private SQL SQL_Dati = new SQL();
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
	    {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
        	extras.getString("ID_NOTIFICA");
            
     
        }

        

	    }
	
	protected void quit (){
	    this.finish();
	    // Ends the whole app process with status 0, so every other activity and service in it
	    // stops as well.
	    System.exit(0);
	    super.finish();
	}
}
