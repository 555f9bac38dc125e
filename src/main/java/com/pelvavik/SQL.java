/*
 * Sends each server request as an HTTP POST of URL-encoded form fields to one address, with a
 * numeric TIPO field choosing the operation. Each public method first replaces the shared
 * Elenco_Parametri list with its own fields. It then calls CONNETTI_SERVER to get the answer as
 * text, or SELECT_CONNETTI_SERVER to get a raw stream that it reads into a string and parses as a
 * JSON array. Because that list lives in the instance and every call overwrites it, one instance
 * must not run two requests at once. Most network and JSON errors are logged and turn into null,
 * false, -1, 0, an empty list or a default object; some non-numeric answers still throw.
 */
package com.pelvavik;

import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SQL {
	/**
	 * Form fields of the next request. Every public method assigns a fresh list here before
	 * calling a connect helper, and the helpers read it without changing it.
	 */
	public  ArrayList<NameValuePair> Elenco_Parametri;
	public int iByte;
	
	
	/**
	 * Read once when the class loads: the system property pelvavik.server overrides the built-in
	 * default address.
	 */
	private static String Indirizzo_WEB = System.getProperty("pelvavik.server", "https://www.booking-service.example/app/sql.php");
    
	/**
	 * Posts Elenco_Parametri and hands back the response body as an unread stream, which the
	 * caller must read and close. If anything in the request throws, the error is logged and null
	 * is returned.
	 */
	public InputStream SELECT_CONNETTI_SERVER () {
        InputStream is = null;
        // Lifts the StrictMode thread policy so the blocking network call below is allowed even on
        // the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy); 
               
         // Invio il messaggio al server
        try
             {	             
                 HttpClient httpclient = new DefaultHttpClient();
                 HttpPost httppost = new HttpPost(Indirizzo_WEB);
                 httppost.setEntity(new UrlEncodedFormEntity(this.Elenco_Parametri));
                 HttpResponse response = httpclient.execute(httppost);
                 HttpEntity entity = response.getEntity();
                 is = entity.getContent();
      
             }
             catch(Exception e)
             {
                 Log.e("CONNETTI_SERVER", "Errore nella connessione http "+e.toString());
             }    
         
         return is;
        
 }
	
	/**
	 * Posts Elenco_Parametri like SELECT_CONNETTI_SERVER, but BasicResponseHandler reads the whole
	 * body into a String. BasicResponseHandler also throws for status codes of 300 and above, so
	 * such replies are logged and give null, just like connection failures. A 2xx reply with no
	 * text gives an empty string, which is not null.
	 */
	private String CONNETTI_SERVER () {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy); 
               
         // Invio il messaggio al server
        try
             {	             
                 HttpClient httpclient = new DefaultHttpClient();
                 HttpPost httppost = new HttpPost(Indirizzo_WEB);
                 httppost.setEntity(new UrlEncodedFormEntity(this.Elenco_Parametri));
                 ResponseHandler<String> responseHandler=new BasicResponseHandler();
                 String responseBody= httpclient.execute(httppost, responseHandler);
                 httppost.getEntity().getContent();
      
             return responseBody;
             }
             catch(Exception e)
             {
                 Log.e("CONNETTI_SERVER", "Errore nella connessione http "+e.toString());
             }    
         
         return null;
        
 }
	
	
	/*Hotel-Preferito*/
	public void Hotel_Preferito(String ID_CELL, String ID_Locale, String Preferito) {
		// Sends TIPO 7 with the device, place and favourite value. The server's answer is ignored,
		// so the caller cannot tell whether the change was stored.
		this.Elenco_Parametri = new ArrayList(3);
        this.Elenco_Parametri.add(new BasicNameValuePair("TIPO", "7"));
        this.Elenco_Parametri.add(new BasicNameValuePair("ID_CELL", ID_CELL));
        this.Elenco_Parametri.add(new BasicNameValuePair("ID_Locale", ID_Locale));
        this.Elenco_Parametri.add(new BasicNameValuePair("PREFERITO", Preferito));
        
        this.CONNETTI_SERVER();
        
	}
	
	/*Controllo id dispositivo*/
		public boolean Check_Cell(String ID_CELL, String APP) {
			// Sends TIPO 6 with the device ID and app name. The method returns true only when the
			// answer parses to exactly 1.
			this.Elenco_Parametri = new ArrayList(3);
	        this.Elenco_Parametri.add(new BasicNameValuePair("TIPO", "6"));
	        this.Elenco_Parametri.add(new BasicNameValuePair("ID_CELL", String.valueOf(ID_CELL)));
	        this.Elenco_Parametri.add(new BasicNameValuePair("APP", APP));
	        String RISULTATO = this.CONNETTI_SERVER();
	        // A failed request (null) or an empty answer registers nothing.
	        if(RISULTATO == null || RISULTATO.isEmpty()) {
	      	  return false;
	        }
	        // Any other number, such as 0 or 2, gives false. Text that is not an integer makes
	        // parseInt throw NumberFormatException out of this method.
	        int Numero = Integer.parseInt(RISULTATO);
	        if(Numero == 1) {
	      	  return true;
	        }
		        return false;
		}
	
	/*Inserisci Log*/
	public void Inserisci_LOG(String  MESSAGGIO) {
        // Sends TIPO 9 with a free-text message. The answer is ignored.
        this.Elenco_Parametri = new ArrayList(2);
        this.Elenco_Parametri.add(new BasicNameValuePair("TIPO", "9"));
        this.Elenco_Parametri.add(new BasicNameValuePair("MESSAGGIO", MESSAGGIO));
	        this.CONNETTI_SERVER();
	}
	
	/*Salvo l'utente se è nuovo*/
	public boolean Cliente_Inserisci (String ID_CELL, String NOME, String COGNOME, String EMAIL, String DATA_NASCITA, String SESSO, String CELLULARE) {
      
		// Sends TIPO 3 with the new client's profile. String.valueOf turns a null argument into
		// the text "null", so missing fields reach the server as that word.
		this.Elenco_Parametri = new ArrayList(8);
        this.Elenco_Parametri.add(new BasicNameValuePair("TIPO", "3"));
        this.Elenco_Parametri.add(new BasicNameValuePair("ID_CELL", String.valueOf(ID_CELL)));
        this.Elenco_Parametri.add(new BasicNameValuePair("NOME", String.valueOf(NOME)));
        this.Elenco_Parametri.add(new BasicNameValuePair("COGNOME", String.valueOf(COGNOME)));
        this.Elenco_Parametri.add(new BasicNameValuePair("EMAIL", String.valueOf(EMAIL)));
        this.Elenco_Parametri.add(new BasicNameValuePair("DATA_NASCITA", String.valueOf(DATA_NASCITA)));
        this.Elenco_Parametri.add(new BasicNameValuePair("SESSO", String.valueOf(SESSO)));
        this.Elenco_Parametri.add(new BasicNameValuePair("CELLULARE", String.valueOf(CELLULARE)));
        
        
        // Any non-empty answer counts as success, whatever its content. Null (request failed) and
        // an empty answer both give false.
        String risultato = this.CONNETTI_SERVER();
        if(risultato == null){
            return false;
        } else if (risultato.length() != 0){
        	return true;
        } else {
        	return false;
        }  
 }
	
	/*Carica locali e prenotazioni*/
		public JSONArray Carica_Locali_E_Prenotazioni (long ID_CLIENTE,boolean loading,long giorni,boolean background,ArrayList<Integer> ID){
		 // Sends TIPO 4 with the client, load mode, background flag, day count and a list of IDs.
		 // It reads the reply as ISO-8859-1 and parses it as a JSON array. The result is null on
		 // any failure or an empty reply.
		 this.Elenco_Parametri = new ArrayList(6);
	     this.Elenco_Parametri.add(new BasicNameValuePair("TIPO", "4"));
	     this.Elenco_Parametri.add(new BasicNameValuePair("ID_CLIENTE", String.valueOf(ID_CLIENTE)));
	     // loading true sends CARICAMENTO=AVVIO; otherwise it sends RICARICA. The background flag
	     // below is sent the same way as "1" or "0".
	     if(loading) {
	    	 this.Elenco_Parametri.add(new BasicNameValuePair("CARICAMENTO", "AVVIO")); 
	     } else {
	    	 this.Elenco_Parametri.add(new BasicNameValuePair("CARICAMENTO", "RICARICA"));  
	     }
	     if(background) {
		    	 this.Elenco_Parametri.add(new BasicNameValuePair("BACKGROUND", "1")); 
		     } else {
		    	 this.Elenco_Parametri.add(new BasicNameValuePair("BACKGROUND", "0"));  
		     }
	     // Joins the IDs with commas and no trailing comma. For example, [3, 7, 12] becomes
	     // "3,7,12", and an empty list sends an empty string. A null list throws
	     // NullPointerException at ID.size().
	     String ID_STRING = "";
	   	 for(int i=0;i<ID.size();i++){
	    	 ID_STRING += String.valueOf(ID.get(i));
	    	 if(i!=ID.size()-1) {
	    		 ID_STRING += ",";	 
	    	 }
	    	 
	     } 
	   	Log.d("ID", "ID: " + ID_STRING);
	     this.Elenco_Parametri.add(new BasicNameValuePair("GIORNI", String.valueOf(giorni) ));
	     this.Elenco_Parametri.add(new BasicNameValuePair("ID", ID_STRING));
		 InputStream INSTREAM = this.SELECT_CONNETTI_SERVER();
		
		 JSONArray array=null;
		 if(INSTREAM != null)
	        {	
	            String result = "";
	            try
	            {
	                // Every line is re-joined with "\n", so the text ends with a newline.
	                BufferedReader reader = new BufferedReader(new InputStreamReader(INSTREAM,"iso-8859-1"),8);
	                StringBuilder sb = new StringBuilder();
	                String line = null;
	                while ((line = reader.readLine()) != null) {
	                    sb.append(line + "\n");
	                }
	                INSTREAM.close();
	                // An empty body returns null directly, the same as a failed request.
	                if(sb.length()==0){
	                    return null;
	                }
	                result = sb.toString();
	            }
	            catch(Exception e)
	            {
	            
	                Log.e("Select", "Errore nel convertire il risultato "+e.toString());
	            }
	            //prova a generare l'oggetto json
	            try
	            {
	                 
	                // If reading threw, result is still "" and parsing is skipped, so null comes
	                // back. A malformed body is logged and also leaves array null.
	                if(result.length()!=0){
	                	
	                	 array = new JSONArray(result);
	                        
	                }
	            }
	            catch(JSONException e)
	            {
	                Log.e("log_tag", "Error parsing data "+e.toString());
	            }
	        }
		 return array;
	}
		
		/*Carica chat*/
		public JSONArray Carica_Chat (int ID_PRENOTAZIONE,boolean loading,long indietro,boolean tutto){
			 // Sends TIPO 5 with the booking, the number of days to look back (sent as GIORNI),
			 // the load mode and TUTTO=VERO/FALSO. It returns the parsed JSON array, or null.
			 this.Elenco_Parametri = new ArrayList(5);
		     this.Elenco_Parametri.add(new BasicNameValuePair("TIPO", "5"));
		     this.Elenco_Parametri.add(new BasicNameValuePair("ID_PRENOTAZIONE", String.valueOf(ID_PRENOTAZIONE)));
		     this.Elenco_Parametri.add(new BasicNameValuePair("GIORNI", String.valueOf(indietro)));
		     if(loading) {
		    	 this.Elenco_Parametri.add(new BasicNameValuePair("CARICAMENTO", "AVVIO")); 
		     } else {
		    	 this.Elenco_Parametri.add(new BasicNameValuePair("CARICAMENTO", "RICARICA"));  
		     }
		     if(tutto) {
			    	 this.Elenco_Parametri.add(new BasicNameValuePair("TUTTO", "VERO")); 
			     } else {
			    	 this.Elenco_Parametri.add(new BasicNameValuePair("TUTTO", "FALSO"));  
			     }
		     
		     
			 InputStream INSTREAM = this.SELECT_CONNETTI_SERVER();
			
			 JSONArray array=null;
			 if(INSTREAM != null)
		        {	
		            String result = "";
		            try
		            {
		                BufferedReader reader = new BufferedReader(new InputStreamReader(INSTREAM,"iso-8859-1"),8);
		                StringBuilder sb = new StringBuilder();
		                String line = null;
		                while ((line = reader.readLine()) != null) {
		                    sb.append(line + "\n");
		                }
		                INSTREAM.close();
		                if(sb.length()==0){
		                    return null;
		                }
		                result = sb.toString();
		            }
		            catch(Exception e)
		            {
		            
		                Log.e("Select", "Errore nel convertire il risultato "+e.toString());
		            }
		            //prova a generare l'oggetto json
		            try
		            {
		                	 // There is no empty check here. If reading threw, JSONArray("")
		                	 // throws JSONException, which is logged, so the result is still null.
		                	 array = new JSONArray(result);
		            }
		            catch(JSONException e)
		            {
		                Log.e("log_tag", "Error parsing data "+e.toString());
		            }
		        }
			 return array;
	}
		
		/*Invio sms*/
		public boolean Invia_SMS(long ID_LOCALE,String ID_CLIENTE,String MESSAGGIO, String ID_PRENOTAZIONE ){
			// Sends TIPO 6 with place, client, booking and message. It returns true on any
			// non-empty answer.
			this.Elenco_Parametri = new ArrayList(5);
			this.Elenco_Parametri.add(new BasicNameValuePair("TIPO", "6"));
			this.Elenco_Parametri.add(new BasicNameValuePair("ID_LOCALE", String.valueOf(ID_LOCALE)));
			this.Elenco_Parametri.add(new BasicNameValuePair("ID_CLIENTE", String.valueOf(ID_CLIENTE)));
			this.Elenco_Parametri.add(new BasicNameValuePair("ID_PRENOTAZIONE",  String.valueOf(ID_PRENOTAZIONE)));
			// Doubles each single quote, so "it's" is sent as "it''s". A null message throws
			// NullPointerException here.
			this.Elenco_Parametri.add(new BasicNameValuePair("MESSAGGIO", MESSAGGIO.replace("'", "''")));
			String INFORMAZIONI = this.CONNETTI_SERVER();
			if(INFORMAZIONI != null && INFORMAZIONI.length() != 0){
		      	  return true;
		        }
			return false;
		}
	
	/**
	 * Sends TIPO 4 with the place ID and fills a HOTEL from the JSON rows. Row 0 supplies title,
	 * post id, price, favourite flag and distance, and every row is scanned for
	 * meta_key/meta_value pairs. Then a second request fetches the photos. On a failed request, or
	 * once a JSONException is thrown, it returns the HOTEL with whatever fields were set up to
	 * that point.
	 */
	public HOTEL Hotel_Info(String ID) {
		this.Elenco_Parametri = new ArrayList(2);
        this.Elenco_Parametri.add(new BasicNameValuePair("TIPO", "4"));
        this.Elenco_Parametri.add(new BasicNameValuePair("ID", ID));
        InputStream INSTREAM = this.SELECT_CONNETTI_SERVER();
        HOTEL HOTEL_INFO = new HOTEL();
        
        if(INSTREAM != null) {
    		String RISULTATO = "";
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(INSTREAM, "UTF-8"), 8);
				StringBuilder BUILDER = new StringBuilder();			 
				String LINEA = null;
				while ((LINEA = reader.readLine()) != null) {
					BUILDER.append(LINEA + "\n");
				}
				INSTREAM.close();
				RISULTATO = BUILDER.toString();
			} catch (Exception e) {
				Log.e("Classe SQL (Exception)", "Errore nel convertire il risultato " + e.toString());
			}
			try {
				JSONArray ARRAY = new JSONArray(RISULTATO);
				
				// An empty array makes getJSONObject(0) throw. That exception is swallowed below,
				// so the caller gets a default HOTEL.
				JSONObject OBJECT = ARRAY.getJSONObject(0);
				HOTEL_INFO.Nome_Struttura = OBJECT.getString("post_title");
				// post_id arrives as text. A non-numeric value throws NumberFormatException, which
				// is not caught in this method.
				HOTEL_INFO.post_id = Integer.parseInt(OBJECT.getString("post_id"));
				// An empty or non-numeric price or distance reads as 0.
				HOTEL_INFO.Prezzo = OBJECT.optDouble("Prezzo", 0);
				
				// getString yields "null" both for a JSON null and for that literal text in any
				// letter case, and either one means not a favourite. Any other value, even an
				// empty string, marks the place as a favourite.
				if(OBJECT.getString("FRQ").compareToIgnoreCase("null") == 0) {
					HOTEL_INFO.Preferito = false;
				} else {
					HOTEL_INFO.Preferito = true;
				}
				HOTEL_INFO.setDistanza(OBJECT.optDouble("Distanza", 0));
				
				// The loop starts at row 0 as well. If a key appears in several rows, the last one
				// wins. A row without meta_key throws, which ends the loop and skips the photo
				// request.
				for(int x = 0; x < ARRAY.length(); x++) {
					JSONObject OBJECT1 = ARRAY.getJSONObject(x);
					
					if(OBJECT1.getString("meta_key").compareTo("trav_accommodation_address") == 0) {
						HOTEL_INFO.Indirizzo = OBJECT1.getString("meta_value");
				    }
					
					if(OBJECT1.getString("meta_key").compareTo("trav_accommodation_loc") == 0) {
						HOTEL_INFO.Loc = OBJECT1.getString("meta_value");
				    }
					
					if(OBJECT1.getString("meta_key").compareTo("trav_accommodation_phone") == 0) {
						HOTEL_INFO.CELLULARE = OBJECT1.getString("meta_value");
				    }
					
					if(OBJECT1.getString("meta_key").compareTo("trav_accommodation_brief") == 0) {
						HOTEL_INFO.Descrizione = OBJECT1.getString("meta_value");
				    }
					
					if(OBJECT1.getString("meta_key").compareTo("trav_accommodation_check_in") == 0) {
						HOTEL_INFO.Check_In = OBJECT1.getString("meta_value");
				    }
					
					if(OBJECT1.getString("meta_key").compareTo("trav_accommodation_cancellation") == 0) {
						HOTEL_INFO.Cancellazione = OBJECT1.getString("meta_value");
				    }
									
				
				
				}
				// This call replaces Elenco_Parametri, so after Hotel_Info returns, the shared
				// list holds the photo request's fields.
				HOTEL_INFO.Lista_Foto_Dettaglio = this.Hotel_Lista_Foto(ID);
			} catch (JSONException e) {
			}
        
        }
		
		return HOTEL_INFO;
		
	}
	
	/**
	 * Sends TIPO 5 with the place ID and collects each row's guid in server order. It never
	 * returns null: on any failure it returns the list as far as it got, which may be empty.
	 */
	public ArrayList <String> Hotel_Lista_Foto(String ID) {
		this.Elenco_Parametri = new ArrayList(2);
        this.Elenco_Parametri.add(new BasicNameValuePair("TIPO", "5"));
        this.Elenco_Parametri.add(new BasicNameValuePair("ID", ID));
        ArrayList<String> LISTA_FOTO = new ArrayList();
		
		
		InputStream INSTREAM = this.SELECT_CONNETTI_SERVER();
		
		if(INSTREAM != null) {
    		String RISULTATO = "";
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(INSTREAM, "UTF-8"), 8);
				StringBuilder BUILDER = new StringBuilder();			 
				String LINEA = null;
				while ((LINEA = reader.readLine()) != null) {
					BUILDER.append(LINEA + "\n");
				}
				INSTREAM.close();
				RISULTATO = BUILDER.toString();
			} catch (Exception e) {
				Log.e("Classe SQL (Exception)", "Errore nel convertire il risultato " + e.toString());
			}
			try {
				JSONArray ARRAY = new JSONArray(RISULTATO);
				
				for(int x = 0; x < ARRAY.length(); x++) {
					JSONObject OBJECT = ARRAY.getJSONObject(x);
					
					LISTA_FOTO.add(OBJECT.getString("guid"));
				}
			} catch (JSONException e) {
			}
        
        }
		
		return LISTA_FOTO;
	}
	
	/**
	 * Sends TIPO 8 with the device ID. A failed request or empty answer gives -1, and "42" gives
	 * 42. A non-numeric answer throws NumberFormatException.
	 */
	public long Cliente_Read_ID(String ID_CELL) {
		this.Elenco_Parametri = new ArrayList(2);
        this.Elenco_Parametri.add(new BasicNameValuePair("TIPO", "8"));
        this.Elenco_Parametri.add(new BasicNameValuePair("ID_CELL", String.valueOf(ID_CELL)));
        String RISULTATO = this.CONNETTI_SERVER();
        if(RISULTATO == null || RISULTATO.isEmpty()) {
        	RISULTATO = "-1";
        }
        return Long.valueOf(RISULTATO);

	}
	
	/*Prenotazione richiedi*/
	public Integer Prenotazione_Richiedi(long ID_CLIENTE, long ID_LOCALE,  long NUMERO_PERSONE, long NUMERO_BAMBINI, Integer GIORNO, Integer ORA, Integer MINUTI) {
		// id 0 means no booking was made. That is the result when the request fails, and also when
		// the answer is not a number.
		Integer id=0;
		// Sends TIPO 9 with place, client, party size, day, hour and minute. A null Integer
		// argument is sent as the text "null".
		this.Elenco_Parametri = new ArrayList(8);
        this.Elenco_Parametri.add(new BasicNameValuePair("TIPO", "9"));
        this.Elenco_Parametri.add(new BasicNameValuePair("ID_LOCALE", String.valueOf(ID_LOCALE)));
        this.Elenco_Parametri.add(new BasicNameValuePair("ID_CLIENTE", String.valueOf(ID_CLIENTE)));
        this.Elenco_Parametri.add(new BasicNameValuePair("NUMERO_PERSONE", String.valueOf(NUMERO_PERSONE)));
        this.Elenco_Parametri.add(new BasicNameValuePair("NUMERO_BAMBINI", String.valueOf(NUMERO_BAMBINI)) );
        this.Elenco_Parametri.add(new BasicNameValuePair("GIORNI", String.valueOf(GIORNO)));
        this.Elenco_Parametri.add(new BasicNameValuePair("ORA",  String.valueOf(ORA)));
        this.Elenco_Parametri.add(new BasicNameValuePair("MINUTI",  String.valueOf(MINUTI)));
        
        String risultato = this.CONNETTI_SERVER();
        if(risultato != null){
        	try {
        		// For example, an answer of "57" returns 57.
        		id = Integer.valueOf(risultato);
        	} catch (NumberFormatException e) {
        		// An empty or non-numeric answer is no booking: id stays 0.
        		Log.e("Classe SQL", "Prenotazione non registrata: " + risultato);
        	}
        }
        return id;
        
}
	
	/*Modifico i dati dell'utente*/
	public boolean Cliente_Modifica (long ID_CLIENTE, String NOME, String COGNOME, String EMAIL, String SESSO, String CELLULARE,String FOTO,int VOLUME,int NASCITA_ANNO, int NASCITA_MESE, int NASCITA_GIORNO) {
      
		// Sends TIPO 11 with the edited profile, the birth date as three separate integers, and
		// the volume. FOTO is passed as is, without String.valueOf. Success means any non-empty
		// answer.
		this.Elenco_Parametri = new ArrayList(12);
        this.Elenco_Parametri.add(new BasicNameValuePair("TIPO", "11"));
        this.Elenco_Parametri.add(new BasicNameValuePair("NOME", String.valueOf(NOME)));
        this.Elenco_Parametri.add(new BasicNameValuePair("COGNOME", String.valueOf(COGNOME)));
        this.Elenco_Parametri.add(new BasicNameValuePair("EMAIL", String.valueOf(EMAIL)));
        this.Elenco_Parametri.add(new BasicNameValuePair("NASCITA_ANNO", String.valueOf(NASCITA_ANNO)));
        this.Elenco_Parametri.add(new BasicNameValuePair("NASCITA_MESE", String.valueOf(NASCITA_MESE)));
        this.Elenco_Parametri.add(new BasicNameValuePair("NASCITA_GIORNO", String.valueOf(NASCITA_GIORNO)));
        this.Elenco_Parametri.add(new BasicNameValuePair("SESSO", String.valueOf(SESSO)));
        this.Elenco_Parametri.add(new BasicNameValuePair("CELLULARE", String.valueOf(CELLULARE)));
        this.Elenco_Parametri.add(new BasicNameValuePair("VOLUME", String.valueOf(VOLUME)));
        this.Elenco_Parametri.add(new BasicNameValuePair("FOTO", FOTO));
        this.Elenco_Parametri.add(new BasicNameValuePair("ID_CLIENTE", String.valueOf(ID_CLIENTE)));
        
        
        
        
        String risultato = this.CONNETTI_SERVER();
        if(risultato == null){
            return false;
        } else if (risultato.length() != 0){
        	return true;
        } else {
        	return false;
        }  
 }
	
	  /* LEGGI TRATTAMENTO DATI*/
		public long Cliente_Read_Trattamento_Dati(String ID_CELL) {
			// Sends TIPO 12 with the device ID. As in Cliente_Read_ID, a non-numeric answer makes
			// Long.valueOf throw NumberFormatException.
			this.Elenco_Parametri = new ArrayList(2);
	        this.Elenco_Parametri.add(new BasicNameValuePair("TIPO", "12"));
	        this.Elenco_Parametri.add(new BasicNameValuePair("ID_CELL", String.valueOf(ID_CELL)));
	        // A failed request (null) or an empty answer reads as -1, as in Cliente_Read_ID.
	        String RISULTATO = this.CONNETTI_SERVER();
	        return (RISULTATO == null || RISULTATO.isEmpty()) ? -1 : Long.valueOf(RISULTATO);
		}
	
	  /* SCRIVI TRATTAMENTO DATI*/
	public long Cliente_Write_Trattamento_Dati(String ID_CELL) {
			// Sends TIPO 13 with the device ID. It maps the answer to a number the same way as the
			// read method above.
			this.Elenco_Parametri = new ArrayList(2);
	        this.Elenco_Parametri.add(new BasicNameValuePair("TIPO", "13"));
	        this.Elenco_Parametri.add(new BasicNameValuePair("ID_CELL", String.valueOf(ID_CELL)));
	        String RISULTATO = this.CONNETTI_SERVER();
	        return (RISULTATO == null || RISULTATO.isEmpty()) ? -1 : Long.valueOf(RISULTATO);
		}
	
	/* Elenco Strutture*/
	public ArrayList<String> Hotel_Elenco_Strutture(String STRUTTURA)
		 {
	    	 //imposto il tipo di operazione da svolgere nel parametro TIPO
		     this.Elenco_Parametri = new ArrayList(2);
		     // Sends TIPO 2 with the search text and returns the post_title of each row in order,
		     // or an empty list on failure.
		     this.Elenco_Parametri.add(new BasicNameValuePair("TIPO", "2"));
		     this.Elenco_Parametri.add(new BasicNameValuePair("STRUTTURA", STRUTTURA));
		     ArrayList<String> Elenco = new ArrayList();
		     InputStream is = this.SELECT_CONNETTI_SERVER();
		     if(is != null)
		        {	
		            String result = "";
		            try
		            {
		                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
		                StringBuilder sb = new StringBuilder();
		                String line = null;
		                while ((line = reader.readLine()) != null) {
		                    sb.append(line + "\n");
		                }
		                is.close();
		                result = sb.toString();
		            }
		            catch(Exception e)
		            {
		            
		                Log.e("Classe SQL (Exception)", "Errore nel convertire il risultato "+e.toString());
		            }
		            //prova a generare l'oggetto json
		            try
		            {
		                // A malformed body is logged and leaves Elenco empty.
		                JSONArray jArray = new JSONArray(result);
		                for(int i=0;i<jArray.length();i++){
		                JSONObject json = jArray.getJSONObject(i);
		                // A row without post_title is skipped on its own, and the remaining rows
		                // are still collected.
		                try {
		                	Elenco.add(json.getString("post_title"));
		                } catch (JSONException e) {
		                	e.getMessage();
		                }    
		                }

		            }
		            catch(JSONException e)
		            {
		                Log.e("Classe SQL", "Error parsing data "+e.getLocalizedMessage());
		            }
		        } 
		     return Elenco;
		   
		}
	
	/**
	 * Sends TIPO 3 with the device code and coordinates, and takes the message and place from the
	 * first JSON row. A null latitude or longitude throws NullPointerException at toString().
	 */
	public NOTIFICHE Pubblicita_Utente (String CELL_HEX, Double LATITUDINE, Double LONGITUDINE) {
		
		this.Elenco_Parametri = new ArrayList(4);       
        this.Elenco_Parametri.add(new BasicNameValuePair("TIPO", "3"));
        this.Elenco_Parametri.add(new BasicNameValuePair("CELL_HEX", CELL_HEX));
        this.Elenco_Parametri.add(new BasicNameValuePair("LATITUDINE", LATITUDINE.toString()));
        this.Elenco_Parametri.add(new BasicNameValuePair("LONGITUDINE", LONGITUDINE.toString()));
        
        
        NOTIFICHE NOTIFICA = new NOTIFICHE();
    	
    	InputStream is = this.SELECT_CONNETTI_SERVER();
        if(is != null)
        {	
            String result = "";
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            }
            catch(Exception e)
            {
            
                Log.e("Classe SQL (Exception)", "Errore nel convertire il risultato "+e.toString());
            }
            //prova a generare l'oggetto json
            try
            {
                JSONArray jArray = new JSONArray(result);
                
                // An empty array or a missing key is swallowed, so the default NOTIFICHE is
                // returned. A non-numeric ID_Locale throws NumberFormatException out of the
                // method.
                JSONObject json = jArray.getJSONObject(0);
                NOTIFICA.Messaggio = json.getString("Messaggio");
                NOTIFICA.ID_Locale = Integer.parseInt(json.getString("ID_Locale"));

            }
            catch(JSONException e)
            {
            }
        } 
    	return NOTIFICA;
    	
    }
	 

}
