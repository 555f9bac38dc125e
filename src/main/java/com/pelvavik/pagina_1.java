/*
 * Shows a list of hotels around a position and loads it in pages from a server as the user
 * scrolls. The position comes from the device at start, or from an address that the user types or
 * picks from suggestions. Suggestions come from the Places autocomplete service plus matching
 * hotel names from SQL. A Handler polls the list every TIMER ms; when the list raises ESEGUI, a
 * Read_HOTEL task fetches the next row range. That task turns grouped JSON rows into HOTEL objects
 * and appends them to the shared Hotel_TOTALI adapter. The static LOCK_TASK flag allows one load
 * at a time; Reset_Lista empties the shared adapters and row bounds so that the next load starts
 * from the first page.
 */
package com.pelvavik;

import CustomAdapter.CustomListAdapter;
import CustomAdapter.Lista_Personalizzata;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pagina_1 extends Fragment {
 
	private static final String LOG_TAG = "Google Places";
	private static final String API_KEY = "YOUR_API_KEY";
    /**
     * The system property "pelvavik.places", when set, replaces the default Places base URL used
     * by autocomplete.
     */
    private static final String PLACES_API_BASE = System.getProperty("pelvavik.places", "https://maps.googleapis.com/maps/api/place");
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";
	
	// LISTA HOTEL
	private static Lista_Personalizzata lstLista_Hotel;
	/**
	 * Holds only the page delivered by the latest Read_HOTEL; onPostExecute rebuilds it on each
	 * load, and its items are copied into Hotel_TOTALI.
	 */
	public static CustomListAdapter Hotel_Trovati;	
	/**
	 * The accumulated adapter that is set on the list; null means the next load is treated as the
	 * first page. Being static, it outlives a single fragment instance, which is why onCreateView
	 * resets it.
	 */
	public static CustomListAdapter Hotel_TOTALI; 
	
	/**
	 * Created in Avvio during onCreate, so onCreateView can read the ad settings and Read_HOTEL
	 * can read APPLICAZIONE from it.
	 */
	Configurazione cfgInfo; 
	//
		
	// LATITUDINE, LONGITUDINE, KM, STARTING ROW, ENDING ROW, ORDINAMENTO
	private Double LATITUDINE;
	/**
	 * Both coordinates are boxed values set by Avvio or by geocoding; Read_HOTEL sends them with
	 * toString, so they must be set before any load.
	 */
	private Double LONGITUDINE;
	/**
	 * Radius sent as the KM parameter of every load; it has the same value as index 6 of
	 * Carica_Valore_KM.
	 */
	private static double KM = 50; // KM DEFAULT 
	/**
	 * The row bounds are copied from the list just before each load and sent as MIN and MAX; -1
	 * marks that no range has been taken yet.
	 */
	private static int row_INIZIO = -1;
	private static int row_FINE = -1;
	/**
	 * Sent as ORDINAMENTO: "K" with the km icon and "P" with the euro icon, flipped together with
	 * bORDINAMENTO_KM.
	 */
	private static String Ordinamento = "K";
	private static boolean bORDINAMENTO_KM = true;
	//
	
	private static boolean LOCK_TASK;
	/**
	 * Reset_Lista looks the list up again through this view, so it only works after onCreateView
	 * has run.
	 */
	private View rootView = null;
	public Integer iSECONDI_MAX = 30;
	public Read_HOTEL AGGIORNAMENTO_DATI  = null; 
	
	/**
	 * Read_HOTEL reads this activity on its worker thread and in onPostExecute, so it is set
	 * before the first load starts.
	 */
	private Activity APP_Corrente;
	
	private AdView adView;
	
	// CONTROLLO PERIODICO DELLA LISTA
	final Handler handler = new Handler();
	int cont = 1;
	/**
	 * Poll period in milliseconds, used both for the first delay and for every reschedule.
	 */
	int TIMER = 40;
	
	public pagina_1() {
		// --- COSTRUTTORE --- //
	}
	
    /**
     * Reads the device position and starts the polling loop, which reschedules itself after each
     * run until onDestroy removes the Handler's callbacks.
     */
    private void Avvio(){
    	Funzioni funzioni = new Funzioni(getActivity());
    	cfgInfo = new Configurazione(getActivity());
		// LATITUDINE E LONGITUDINE
		LATITUDINE = funzioni.Posizione_Info().Latitudine;
		LONGITUDINE = funzioni.Posizione_Info().Longitudine;						
		//
		
		// OGNI TIMER MS CONTROLLA SE LA LISTA RICHIEDE ALTRI ALBERGHI
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// While a load is running, the tick only reschedules itself, so a scroll request
				// waits for the load to finish instead of being lost.
				if(LOCK_TASK)
				{
					handler.postDelayed(this, TIMER);
					return;
				}
				cont++;
				// ESEGUI is raised on the list object; the tick clears it and SCROLLING before
				// starting the task, so one request starts one load.
				if(lstLista_Hotel.ESEGUI)
				{
					Log.i("LOG", "ESEGUI");
					lstLista_Hotel.SCROLLING = false;
					lstLista_Hotel.ESEGUI = false;
					// The page end is taken from the list's mOffset, and both bounds are copied to
					// the static fields that Read_HOTEL sends.
					lstLista_Hotel.ROW_FINE = lstLista_Hotel.mOffset;
					row_INIZIO = lstLista_Hotel.ROW_INIZIO;
					row_FINE = lstLista_Hotel.ROW_FINE;
					// LOCK_TASK was checked at the top of the tick, so the task is started
					// directly rather than through Leggi_Informazioni_Con_Metodo_Asincrono.
					AGGIORNAMENTO_DATI = new Read_HOTEL();
					AGGIORNAMENTO_DATI.execute();
				}
				handler.postDelayed(this, TIMER);
			}
		}, TIMER);
    }
        
    @Override
	public void onDestroy() {
		Log.i("LOG", "DISTRUGGI 1");
		super.onDestroy();   
		// The periodic list check ends with the page.
		handler.removeCallbacksAndMessages(null);
		// RESET LISTA      				
		Reset_Lista();		
	}
    
    @Override
	public void onStart() {
		super.onStart();
		Log.i("LOG", "START 1");		
	}
    
    @Override
    public void onResume (){
    	super.onResume();
    	Log.i("LOG", "RESUME 1");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The position is read here, once the fragment has its activity; the periodic list check
    	// that starts here ends in onDestroy.
    	Avvio();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
    	
    	// Keeps the soft keyboard hidden when the page opens, even though the page has a text
    	// field.
    	getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
    	
    	// CARICA LAYOUT      
    	 rootView = inflater.inflate(R.layout.pagina_1_new, container, false);
    	 
    	 // * INIZIALIZZA LISTA HOTEL * //
    	 
    	 lstLista_Hotel = rootView.findViewById(R.id.lst_Elenco_HOTEL);
    	 // The shared adapters and row bounds are static and may still hold a previous instance's
    	 // pages; resetting them here makes the first load start fresh.
    	 Reset_Lista(); 
 		 
    	 // *   *    * //
	     
	    AutoCompleteTextView autoCompView = rootView.findViewById(R.id.TXT_AutoComplete);
	    // Suggestions are filled by the adapter's Filter, which calls autocomplete off the UI
	    // thread.
	    autoCompView.setAdapter(new GooglePlacesAutocompleteAdapter(rootView.getContext(), R.layout.autocomplete_row));
	    autoCompView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	        	InputMethodManager FORM_MANAGER = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

	        	FORM_MANAGER.hideSoftInputFromWindow(view.getWindowToken(), 0);
	            // The picked text is either a Places address description or a hotel name added by
	            // autocomplete; both are geocoded the same way.
	            String str = (String) adapterView.getItemAtPosition(position);
	            Log.i("LOG", "ENTRATO CLICK");
	            Leggi_Coordinate_Indirizzo(view.getContext(), str); 								
	        }
	    });
	    autoCompView.setTextColor(Color.parseColor("#404040"));
	    
	    TextView TXT_Cerca = rootView.findViewById(R.id.TXT_Cerca);
		TXT_Cerca.setOnClickListener(new View.OnClickListener()
	 	{		 		
	 		@Override
	 		public void onClick(View v) {
	 			try{			
					AutoCompleteTextView autoCompView = rootView.findViewById(R.id.TXT_AutoComplete);
	 				// Searches whatever text is in the field, even if it was not picked from the
	 				// suggestions.
	 				Leggi_Coordinate_Indirizzo(v.getContext(), autoCompView.getText().toString());
	 			}catch(SecurityException e)
	 			{			
	 				e.getMessage();
	 			}	 			
	 		}
	 	});
		
		TextView TXT_Pulisci_Cerca = rootView.findViewById(R.id.TXT_Pulisci_Cerca);
		TXT_Pulisci_Cerca.setOnClickListener(new View.OnClickListener()
	 	{		 		
	 		@Override
	 		public void onClick(View v) {
	 			try{	
	 				AutoCompleteTextView autoTxt = rootView.findViewById(R.id.TXT_AutoComplete);
	 				autoTxt.setText("");
					// An empty address makes Leggi_Coordinate_Indirizzo reload the device position
					// instead of geocoding.
					Leggi_Coordinate_Indirizzo(v.getContext(), "");	 				
	 			}catch(SecurityException e)
	 			{			
	 				e.getMessage();
	 			}
	 		}
	 	});
	    //
    	    	
	    
    	final ImageView IMG_Ordinamento = rootView.findViewById(R.id.IMG_Ordinamento);
        IMG_Ordinamento.setOnClickListener(new View.OnClickListener()
 	  	{		 		
 	  		@Override
 	  		public void onClick(View v) {
 	  				try{	 					 
 	  					// Each tap flips the order and the icon, then clears the list and reloads
 	  					// it from the first page with the new ORDINAMENTO.
 	  					if(bORDINAMENTO_KM)
 	  					{	 						
 	  						Ordinamento = "P";
 	  						bORDINAMENTO_KM = false;
 	  						IMG_Ordinamento.setImageDrawable(getResources().getDrawable(R.drawable.ordina_euro));
 	  					}
 	  					else
 	  					{
 	  						Ordinamento = "K";
 	  						bORDINAMENTO_KM = true;
 	  						IMG_Ordinamento.setImageDrawable(getResources().getDrawable(R.drawable.ordina_km));
 	  					}
 	  					
 	  					Reset_Lista();
 	  					Leggi_Informazioni_Con_Metodo_Asincrono();	 					
 	  								
 	  				}catch(SecurityException ex)
 	  				{
 	  					ex.getMessage();
 	  				}
 	  			}
 	  		});
        
        // --- LEGGI ELENCO STRUTTURE --- //
     	
        APP_Corrente = this.getActivity();
        
        // LEGGI DATI ALBERGHI      
        Leggi_Informazioni_Con_Metodo_Asincrono(); 
         
        // --- FINE ELENCO STRUTTURE --- //
        
        // BANNER ADMOB
     	   MobileAds.initialize(APP_Corrente, cfgInfo.ADMOB_INIZIALIZZA_GENERALE);
         
     	   // The banner is built in code and added to the root view after the list has been
     	   // filled.
     	   AdView adView = new AdView(APP_Corrente);
     	   	 
     	   adView.setAdSize(AdSize.SMART_BANNER);
     	   // The ad unit id comes from Configurazione, which Avvio created during onCreate.
     	   adView.setAdUnitId(cfgInfo.Get_Home());
     	   
     	   // Create an ad request. 
     	   AdRequest adRequest = new AdRequest.Builder().build();
        
     	   // Start loading the ad in the background.
     	   adView.loadAd(adRequest);
     	   // The banner goes below the list.
     	   ((ViewGroup) rootView).addView(adView);
     	//               
    	 
    	return rootView;
    }
    
    /**
     * Resolves an address with the Italian-locale Geocoder, keeping only the first match, and then
     * reloads the list around the new position. An IOException from the geocoder leaves the
     * position and the list unchanged.
     */
    private void Leggi_Coordinate_Indirizzo(Context context, String indirizzo)
    {    	  	  	 
    	Geocoder geocoder = new Geocoder(context, Locale.ITALIAN);       
        int maxResults = 1;
 
        try
        {
            // An empty string means the user cleared the search, so the coordinates return to the
            // device position held by Funzioni.
            if(indirizzo.length() == 0)
            {
                // RICARICA LA NUOVA POSIZIONE      
            	Funzioni funzioni = new Funzioni(getActivity());
	 			cfgInfo = new Configurazione(getActivity());
	 			
            	// LATITUDINE E LONGITUDINE
				LATITUDINE = funzioni.Posizione_Info().Latitudine;
				LONGITUDINE = funzioni.Posizione_Info().Longitudine;
				//
            }
            else
            {
	            List<Address> result = geocoder.getFromLocationName(indirizzo, maxResults);
	            
	            // When no match is found, the list is emptied and the old coordinates are kept; no
	            // reload follows.
	            if(result.size() == 0)            
	            {                
	            	Toast.makeText(context, "Nessun albergo e/o indirizzo trovato", Toast.LENGTH_LONG).show();            	
	            	Reset_Lista();
	            	return;            
	            }
	            
	            
	            Address address = result.get(0);
	                        
	            LONGITUDINE = address.getLongitude();
	            
            	LATITUDINE = address.getLatitude();
            }
                        
            
            // The reset must come before the load; otherwise the new page would be appended to the
            // hotels of the old position.
            Reset_Lista();
            Leggi_Informazioni_Con_Metodo_Asincrono();
            
        }
        catch(IOException e)
        {
            // LETTURA FALLITA
        }        
    }
    
    /**
     * Detaches the adapter, fetches the list view from rootView again and sets its row bounds back
     * to the start values. Both static adapters are cleared and nulled, so the next onPostExecute
     * takes the first-load branch and selects row 0.
     */
    public void Reset_Lista()
    {
		  // RESET LISTA       
		  if(lstLista_Hotel != null)
		  {		
			  lstLista_Hotel.setAdapter(null); 
	    	  lstLista_Hotel = null;
	      }	
    	
    	  // rootView must be set, so this method is only valid after onCreateView.
    	  lstLista_Hotel = rootView.findViewById(R.id.lst_Elenco_HOTEL);
	      lstLista_Hotel.ROW_INIZIO = lstLista_Hotel.ROW_INIZIO_AVVIO;
	      lstLista_Hotel.ROW_FINE = lstLista_Hotel.ROW_FINE_AVVIO;

	      if(Hotel_Trovati != null)
	      {
    	    Hotel_Trovati.clearData();
	      }
	      if(Hotel_TOTALI != null)
	      {
	    	Hotel_TOTALI.clearData();
	      }
	      
	      // Hotel_Trovati and Hotel_TOTALI can be the same object after a first load, so clearing
	      // both clears it twice before both references are dropped.
	      Hotel_TOTALI = null;
		  Hotel_Trovati = null;
	      
	      Log.i("LOG", "RESET LISTA");
    }
    
    /**
     * Runs on the Filter's worker thread and returns address descriptions restricted to Italy
     * (components=country:it, types=address), followed by matching hotel names. A URL or network
     * failure returns null, and the adapter treats null as no results.
     */
    public static ArrayList autocomplete(String input) 
    {
        ArrayList resultList = new ArrayList();
 
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            // The typed text is URL-encoded as UTF-8 so that spaces and accents survive in the
            // query string.
            String query = "&input=" + URLEncoder.encode(input, "utf8");
	           URL url = new URL(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON + "?key=" + API_KEY + "&components=country:it&types=address" + query);
	           conn = (HttpURLConnection) url.openConnection(); 
	           
	           // Facciamo partire l'HttpConnection
	           InputStreamReader in = new InputStreamReader(conn.getInputStream());
	           
	           // Bufferizziamo i caratteri in arrivo
	           int read;
	           char[] buff = new char[1024];
	           // The response is read in 1024-character chunks until end of stream and kept as
	           // text for JSON parsing.
	           while ((read = in.read(buff)) != -1) {
	               jsonResults.append(buff, 0, read);
	           }
	           
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "Error processing Places API URL", e);
            return null;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error connecting to Places API", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
 
        // Creiamo un oggetto JSON a partire dai risultati ottenuti
        JSONArray predsJsonArray = null;
		try {
			predsJsonArray = new JSONObject(jsonResults.toString()).getJSONArray("predictions");
		
            // Each prediction contributes its "description"; if parsing fails midway, the entries
            // already added are kept.
            resultList = new ArrayList(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                Log.e("INFO", predsJsonArray.getJSONObject(i).getString("description"));
                Log.e("INFO", "============================================================");
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
		} catch (JSONException e) {
			Log.e(LOG_TAG, "Cannot process JSON results", e);
		} 
        
        
        // AGGIUNGE ANCHE I NOMI DEGLI ALBERGHI CHE CORRISPONDONO ALLA RICERCA
        if(input.length() > 1)
        {
    		// Hotel names are added only when the input has at least two characters; for example
    		// "Ro" gets Places results plus matching hotels, while "R" gets only Places results.
    		SQL Get_Info = new SQL();
    		ArrayList<String> lstStrutture = Get_Info.Hotel_Elenco_Strutture(input);
    		
    		for(int i=0; i< lstStrutture.size(); i++)
    		  resultList.add(lstStrutture.get(i));	              		
        }
 
        return resultList;
    }
   
    /**
     * Each filter pass that gets an answer replaces resultList as a whole, on the UI thread in
     * publishResults. getCount and getItem read it directly.
     */
    class GooglePlacesAutocompleteAdapter extends ArrayAdapter implements Filterable {
        private ArrayList resultList;
 
        public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            // Restyles the default row produced by ArrayAdapter; this works only because the row
            // layout's root is a TextView, given the cast.
            View row = super.getView(position, convertView, parent);
            TextView textView = (TextView) row;
            textView.setTextSize(16);
            textView.setTypeface(null, Typeface.NORMAL);
            textView.setTextColor(Color.WHITE);
            textView.setMinimumHeight(80);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            return row;
        }
        
        @Override
        public int getCount() {
            return resultList.size();
        }
 
        @Override
        public Object getItem(int position) {
            return resultList.get(position);
        }
 
        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // A null constraint or a failed request leaves the results empty with count 0,
                    // which publishResults treats as no suggestions.
                    if (constraint != null) {
                        ArrayList risultati = autocomplete(constraint.toString());
                        // Assign the data to the FilterResults; a failed request (null) counts 0
                        if (risultati != null) {
                            filterResults.values = risultati;
                            filterResults.count = risultati.size();
                        }
                    }
                    return filterResults;
                }
 
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // A pass without values keeps the previous list, so getCount and getItem still
                    // read the last good suggestions.
                    if (results != null && results.values != null) {
                        resultList = (ArrayList) results.values;
                    }
                    // A count of 0 invalidates the data set, which closes the dropdown, instead of
                    // refreshing it.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    }
                    else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }
    
    
    /* CONVERTE UN INDICE DA 0 A 6 NEL VALORE IN KM
     */    
    private Double Carica_Valore_KM(int iNumerico)
    {
    	// Maps a distance index to kilometres; for example index 3 gives 10.0 and index 6 gives
    	// 50.0, and any index outside 0–6 returns null.
    	Double dblVal = null;    	
    	switch (iNumerico)
		{
			case 0:dblVal = 0.5; break;    			
			case 1:dblVal = 1.0; break;
			case 2:dblVal = 5.0; break;
			case 3:dblVal = 10.0; break;
			case 4:dblVal = 20.0; break;
			case 5:dblVal = 30.0; break;
			case 6:dblVal = 50.0; break;
		}
		return dblVal;
    }
    
    
    /**
     * Starts a load for the list's current row range; while a load holds LOCK_TASK the call
     * returns at once, so the request is dropped rather than queued.
     */
    public void Leggi_Informazioni_Con_Metodo_Asincrono()
    { 
    	if(LOCK_TASK)
    		return;
    	
    	
    	// ASYNCTASK LOADING DATA
    	row_INIZIO = lstLista_Hotel.ROW_INIZIO;
        row_FINE = lstLista_Hotel.ROW_FINE;
    	
    	AGGIORNAMENTO_DATI = new Read_HOTEL(); 
       	AGGIORNAMENTO_DATI.execute();
    }
    
    /**
     * Fetches one page of hotels: onPreExecute takes the lock, doInBackground posts the query and
     * parses the rows, and onPostExecute merges the page into Hotel_TOTALI and releases the lock.
     */
    private class Read_HOTEL extends AsyncTask<Void, Integer, ArrayList<HOTEL>>{
    	
        @Override
        protected void onPreExecute() 
        {
        	super.onPreExecute();
        	
        	// LOCK TASK
        	if(LOCK_TASK)
        		return;
        	// The flag is static, so it serialises loads across all instances of this fragment
        	// until onPostExecute clears it.
        	LOCK_TASK = true;
        	
        	Log.i("LOG", "row_INIZIO: " + String.valueOf(row_INIZIO));
        	// A start bound of -1 means no range was taken yet, so the list's start is set back to
        	// its start value.
        	if(row_INIZIO == -1)
        	{
        		lstLista_Hotel.ROW_INIZIO = lstLista_Hotel.ROW_INIZIO_AVVIO;
        		Log.i("LOG", "INIZIO");
        	}else
	       	 	{
        		Log.i("LOG", "CONTINUA LETTURA");
	       	 	}
        }

		/**
		 * Sends nine name/value pairs (the position, radius, row range, order, device key and app
		 * id) through SQL and reads the reply as JSON. The reply holds one row per hotel
		 * attribute; rows with the same post_id are folded into one HOTEL.
		 */
		@Override
		protected ArrayList<HOTEL> doInBackground(Void... params) 
		{
			// CONNECT TO SERVER
	        InputStream Stream_To_Server = null;
	        String result = null;
	        ArrayList<HOTEL> lstHotel = new ArrayList<HOTEL>();
			
	         // bFINE is never changed in this method, so the loop stops only when every row has
	         // been read.
	         Boolean bFINE = true;
	         Integer iIDENTIFICATIVO = 0;
	         int log_cont = 0;
	         //
	        
			// LEGGI I RISULTATI     		
        	SQL Get_Info = new SQL();
        	
        	Funzioni funzioni = new Funzioni(APP_Corrente);
        	
             // LEGGI TUTTI GLI HOTEL INTORNO AI KM IMPOSTATI        
           	 Get_Info.Elenco_Parametri = new ArrayList<>(9);
           	 // TIPO 1 selects the hotel-list query; the other pairs follow in the order the list
           	 // was sized for.
           	 Get_Info.Elenco_Parametri.add(new BasicNameValuePair("TIPO","1"));      
           	 Get_Info.Elenco_Parametri.add(new BasicNameValuePair("LATITUDINE", LATITUDINE.toString()));
           	 Get_Info.Elenco_Parametri.add(new BasicNameValuePair("LONGITUDINE", LONGITUDINE.toString()));
           	 Get_Info.Elenco_Parametri.add(new BasicNameValuePair("KM", String.valueOf(KM)));
           	 Get_Info.Elenco_Parametri.add(new BasicNameValuePair("MIN", String.valueOf(row_INIZIO)));
           	 Get_Info.Elenco_Parametri.add(new BasicNameValuePair("MAX", String.valueOf(row_FINE)));
           	 Get_Info.Elenco_Parametri.add(new BasicNameValuePair("ORDINAMENTO", Ordinamento));
           	 Get_Info.Elenco_Parametri.add(new BasicNameValuePair("ID_CELL", funzioni.GetKeyCell()));
           	 Get_Info.Elenco_Parametri.add(new BasicNameValuePair("APP", cfgInfo.APPLICAZIONE));
        	
        	// The reply stream is read below; any read failure is logged and leaves result null,
        	// which ends in an empty list.
        	Stream_To_Server = Get_Info.SELECT_CONNETTI_SERVER();
         	 
         	// Convert response to string
	        try
	        {
	            // The reply is decoded as ISO-8859-1 and rebuilt line by line with a newline added
	            // after each line.
	            BufferedReader reader = new BufferedReader(new InputStreamReader(Stream_To_Server,"iso-8859-1"),8);
	            StringBuilder sb = new StringBuilder();
	            String line = null;
		            while ((line = reader.readLine()) != null) 
		            {
		                sb.append(line + "\n");
		            }
	            Stream_To_Server.close();
	            result = sb.toString();
	        }catch(Exception e)
	        {
	            Log.i("LOG","Errore nel convertire il risultato "+e.toString());
	        } 
   	 
	        // TRY TO PARSE DATA    
	        HOTEL Hotel = null;
    	
	        try{
	        // ARRAY DATI
	        if(result == null || result.length() == 0)
	          return lstHotel;
	        
        	// An empty array returns at once, since the loop below would otherwise leave no Hotel
        	// to store after it.
        	JSONArray jArray = new JSONArray(result);
        	// An empty page has no last hotel to store after the loop.
        	if(jArray.length() == 0)
        	  return lstHotel;
        
	        // LEGGI GLI DATI
	        while(bFINE && log_cont < jArray.length())
	        {		        
	        	 // Reports once per row; onProgressUpdate only calls the superclass.
	        	 publishProgress(0);
	        	 
	        	 JSONObject json_data = jArray.getJSONObject(log_cont);
	        	 
	        	 // ID HOTEL
	        	 if(Integer.parseInt(json_data.getString("post_id")) != iIDENTIFICATIVO)
	        	 {	        		
	        		 // A new post_id closes the current hotel and numbers it one past the list
	        		 // size; for example post_ids 7,7,9 give two hotels numbered 1 and 2. Rows for
	        		 // one hotel must be adjacent, because a post_id that comes back after another
	        		 // starts a second HOTEL.
	        		 if(log_cont != 0)
	        		 {
	        			 Hotel.PROGRESSIVO = lstHotel.size() +1;
	        			 lstHotel.add(Hotel);
	        		 }
	        		 
	        		 Hotel = new HOTEL();	        		 
	        		 iIDENTIFICATIVO = Integer.parseInt(json_data.getString("post_id"));
	        	 }
	        	 
	        	 try
	        	 {	        		
		         Hotel.post_id = Integer.parseInt(json_data.getString("post_id"));
		         //
		         	         
		         // COMPARIAMO I TIPI
		         int Val_Comp = json_data.getString("meta_key").compareTo("trav_accommodation_avg_price");
		         
		         // Only the average-price row carries the name, distance and photo URL, so a hotel
		         // without that row keeps those fields at their defaults.
		         if(Val_Comp == 0)
		         {
		        	 // PREZZO
		        	 // An empty or non-numeric price, distance or star rating reads as 0.
		        	 Hotel.Prezzo = json_data.optDouble("meta_value", 0);
		        	 // DISTANZA      
		        	 Hotel.setDistanza(json_data.optDouble("Distanza", 0));
		        	 // NOME STRUTTURA
		        	 Hotel.Nome_Struttura = json_data.getString("post_title");
		        	 
		        	// URL IMMAGINE
		        	 if(!json_data.isNull("URL_HOTEL"))
		        	   Hotel.Url_Foto_Principale = json_data.getString("URL_HOTEL");
		         }
		         
		         // Each remaining meta_key fills one field; a key that matches none of them is
		         // ignored.
		         Val_Comp = json_data.getString("meta_key").compareTo("trav_accommodation_address");
		         if(Val_Comp == 0)
		        	  Hotel.Indirizzo = json_data.getString("meta_value");
		         
		         Val_Comp = json_data.getString("meta_key").compareTo("trav_accommodation_cancellation");
		         if(Val_Comp == 0)
		        	 Hotel.Info = json_data.getString("meta_value");
		         
		         Val_Comp = json_data.getString("meta_key").compareTo("trav_accommodation_phone");
		         if(Val_Comp == 0)
		        	 Hotel.CELLULARE = json_data.getString("meta_value");
		         
		         Val_Comp = json_data.getString("meta_key").compareTo("trav_accommodation_brief");
		         if(Val_Comp == 0)
		        	 Hotel.Descrizione = json_data.getString("meta_value");
		         
		         Val_Comp = json_data.getString("meta_key").compareTo("trav_accommodation_loc");
		         if(Val_Comp == 0)
		        	   Hotel.Loc = json_data.getString("meta_value");
		         
		         Val_Comp = json_data.getString("meta_key").compareTo("trav_accommodation_star_rating");
		         if(Val_Comp == 0)
		        	   Hotel.Stelle_Hotel = json_data.optInt("meta_value", 0);
	        	 }catch(JSONException e)
	        	 {
	        		 Log.i("LOG", "ERRORE GENERICO: " + e.getMessage());
	        	 }
        		 
        		 // A row with a missing field only logs in the inner catch and still advances, so
        		 // one bad row does not end the page.
        		 log_cont ++;
	        }
	        
	        // The last hotel has no following post_id to close it, so it is stored here after the
	        // loop.
	        Hotel.PROGRESSIVO = lstHotel.size() +1;
	        lstHotel.add(Hotel);
	         
	      }catch(JSONException e)
	           {
	    	   	  // A malformed array or a missing post_id returns the hotels completed so far;
	    	   	  // the one being built is lost.
	    	   	  Log.i("LOG", "Error parsing data " + e.getMessage());
	    	   	  return lstHotel;
	    	   }
	           
		 	  return lstHotel;
		}
		 
		 @Override
	     protected void onProgressUpdate(Integer... values) {
	    	super.onProgressUpdate(values);
		 }
		 
		 /**
		  * Runs on the UI thread and merges the page into the shared adapter, then releases
		  * LOCK_TASK so that the polling loop can request the next page.
		  */
		 @Override
	     protected void onPostExecute(ArrayList<HOTEL> lstHotel) {
	         super.onPostExecute(lstHotel);
	         
	      // RIEMPI LISTA CENTRALE    	  		     	    			  		    		        	  
          	  Hotel_Trovati = new CustomListAdapter(APP_Corrente, lstHotel);
          	  
          	  boolean bPRIMO_CARICAMENTO;
          	  
          	  // ACCUMULO ALBERGHI TROVATI
				if(Hotel_TOTALI == null)
	            {
					// On the first page the page adapter itself becomes the accumulated adapter,
					// with no copying.
					Hotel_TOTALI = Hotel_Trovati;
					bPRIMO_CARICAMENTO = true;
	            }
	            else
	            {
	            	   
	            	   int count_total = Hotel_TOTALI.getCount();

	            	   for(int i=0; i< Hotel_Trovati.getCount(); i++)
	            	   {
	            		   HOTEL Elemento = (HOTEL) Hotel_Trovati.getItem(i);
	            		   // Numbering continues after the existing rows; for example with 20 rows
	            		   // shown and 10 new ones, the new rows get 21 to 30.
	            		   Elemento.PROGRESSIVO = count_total+i+1;
	            		   Hotel_TOTALI.addItem(Elemento);
	            	   }            	            	          		            		   
	            	   bPRIMO_CARICAMENTO = false;
	            }
	               
	              // The toast appears only when nothing has been gathered at all, not when a later
	              // page comes back empty.
	              if(Hotel_TOTALI.getCount() == 0)
	              {
	            	Toast.makeText(pagina_1.this.getContext(), "Nessun albergo e/o indirizzo trovato", Toast.LENGTH_LONG).show();
	              }
	              
	              Log.i("LOG", "HOTEL TROVATI: " + String.valueOf(Hotel_Trovati.getCount()));
			    // IMPOSTA ADAPTER LISTA ALBERGHI
			    lstLista_Hotel.setAdapter(Hotel_TOTALI);
			   	
			   	// After appending, the selection goes back to the last row of the previous page;
			   	// with 30 rows in total and 10 new, it is index 19. An empty later page leaves the
			   	// selection alone.
			   	if(!bPRIMO_CARICAMENTO && Hotel_Trovati.getCount() != 0)
			   	{
			   		// RIPRISTINA LA POSIZIONE PRECEDENTEMENTE VISUALIZZATA
			   		lstLista_Hotel.setSelection(Hotel_TOTALI.getCount() - Hotel_Trovati.getCount() -1);
			   	}
  				else if(bPRIMO_CARICAMENTO)
  				{
  					lstLista_Hotel.setSelection(0);
  				}
			    	               
	           // The next page starts at the number of rows gathered so far.
	           lstLista_Hotel.ROW_INIZIO = Hotel_TOTALI.getCount();
               row_FINE = lstLista_Hotel.mOffset;
	
	          // UNLOCK TASK
	          LOCK_TASK = false;  
		 }
	}
    
    /** SETTA LA GRANDEZZA DELLA LISTA DATO L'ADAPTER */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
     
        int totalHeight = 0;
        // The rows are measured with an UNSPECIFIED spec built from the list's width, and one row
        // view is reused as convertView for every item.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Only the first row gets explicit layout params; the reused view keeps them for the
            // later rows.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
     
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
     
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the sum of the rows plus one divider between each pair; for example 3 rows
        // of 100 px with 2 px dividers give 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    
    /** SETTA LA GRANDEZZA DELLA LISTA FORZANDO L'ALTEZZA DELLA RIGA */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
         
        if (adapter == null) {
            return;
        }
         
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View childView = adapter.getView(i, null, listView);
            // A spec of 0 is UNSPECIFIED with size 0, so each freshly built row reports its
            // natural size regardless of the list's width.
            childView.measure(0, 0);
            totalHeight += childView.getMeasuredHeight();
        }
         
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Same total as the method above, followed by requestLayout so the new height is applied.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
         
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
    
 // rileva se i dati sono gia presenti
	private boolean Search_Element(ArrayList<HOTEL> ListHotel, int iKey)
	{
		boolean bElemento = false; 
		// Scans the whole list without stopping early; an empty list or an absent key gives false,
		// and any match gives true.
		for(int i=0;i<ListHotel.size();i++)
		{			
			if(ListHotel.get(i).post_id == iKey)
				bElemento = true;
		}
		
		return bElemento;
	}
}
