/*
 * Supplies the ad unit ID for each screen, plus the AdMob initialization ID and the application
 * name. Every getter reads the static TEST flag at call time. When TEST is true it returns the
 * matching _T constant, otherwise the production one. Because TEST is static and not final,
 * changing it affects every instance at once.
 */
package com.pelvavik;

import android.content.Context;

public class Configurazione {
	
	//////// TEST o PUBBLICAZIONE //////////////
	public static boolean TEST = false;
	
	//CODICE PER GOOGLE
	public String ADMOB_INIZIALIZZA_GENERALE = "YOUR_ADMOB_APP_ID";
	
	/**
	 * GPS_Rileva_Stato passes this to SQL.Check_Cell together with the device key.
	 */
	public String APPLICAZIONE = "CAMERE_AD_ORE";
	public int Versione;
	
	public void Imposta_Valore (String Prop , String Valore) {
		
	}//Fine Imposta Valore

	
	public Configurazione(Context context) { //Costruttore
		
	}//Fine costruttore
	
	
	String Utente = "";
	String Lingua = "";
	
	//Annunci per la pagina principale
	static private String AD_UNIT_ID_HOME_TOP_P = "YOUR_AD_UNIT_ID_HOME_TOP";
	static private String AD_UNIT_ID_HOME_T   = "ca-app-pub-3940256099942544/6300978111";
	
	static private String AD_UNIT_ID_HOME_LISTA_P = "YOUR_AD_UNIT_ID_HOME_LISTA";   
	static private String AD_UNIT_ID_HOME_LISTA_T = "ca-app-pub-3940256099942544/6300978111";
	
	//Dettaglio 
	static private String AD_UNIT_ID_DETTAGLIO_TOP_P = "YOUR_AD_UNIT_ID_DETTAGLIO_TOP";    
	static private String AD_UNIT_ID_DETTAGLIO_T = "ca-app-pub-3940256099942544/6300978111";   
	
	//PREFERITI
	static private String AD_UNIT_ID_PREFERITI_TOP_P = "YOUR_AD_UNIT_ID_PREFERITI_TOP";
	static private String AD_UNIT_ID_PREFERITI_T     = "ca-app-pub-3940256099942544/6300978111";   
		
	public String Get_Home() {
		if (TEST) {
			return AD_UNIT_ID_HOME_T;
		}else {
			return AD_UNIT_ID_HOME_TOP_P;
		}
	} 
	
	public String Get_Dettaglio() {
		if (TEST) {
			return AD_UNIT_ID_DETTAGLIO_T;
		}else {
			return AD_UNIT_ID_DETTAGLIO_TOP_P;
		}
	}
	
	public String Get_Preferiti() {
		if (TEST) {
			return AD_UNIT_ID_PREFERITI_T;
		}else {
			return AD_UNIT_ID_PREFERITI_TOP_P;
		}
	}
	
	public String Get_Lista_Home() {
		if (TEST) {
			return AD_UNIT_ID_HOME_LISTA_T;
		}else {
			// Unlike the other getters, the production branch here returns a plain _P constant
			// rather than a _TOP_P one.
			return AD_UNIT_ID_HOME_LISTA_P;
		}
	}
	

}
