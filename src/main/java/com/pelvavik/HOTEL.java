/*
 * Serializable record for one accommodation, passed between screens; Info_Locale reads it from an
 * Intent extra. It formats distance and price and parses coordinates from its "lat,lng" Loc
 * string.
 */
package com.pelvavik;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class HOTEL implements Serializable {

	private Double Distanza;

	public String Descrizione;
	public String Info;
	public Integer post_id;
	private Double Longitudine;
	private Double Latitudine;
	public String Indirizzo;
	public String Nome_Struttura;
	public Double Prezzo = 0.0;
	public Integer PROGRESSIVO;

	public String Check_In;
	public String Cancellazione;

	public int Stelle_Hotel;

	public String CELLULARE;

	public String Url_Foto_Principale;  // Miniatura
	public String Loc;

	public boolean Preferito;

	public ArrayList<String> Lista_Foto_Dettaglio;

	public String getMiniatura() {
		// Rebuilt on each call, overwriting any stored value; for example, post_id 42 gives the
		// base URL followed by "42.jpg".
		Url_Foto_Principale = System.getProperty("pelvavik.immagini", "https://www.struttura.example/app/immagini_alberghi/")+post_id+".jpg";
		return Url_Foto_Principale;
	}
	
	public String getDistanza() {
		DecimalFormat df = new DecimalFormat("#0.00");  //Arrotonda e formatta
		return df.format(Distanza);
	}
	
	public String getPrezzo() {
		NumberFormat formatter = new DecimalFormat("#0");
		// A zero price is shown as the literal "0,00"; other prices round to a whole number, for
		// example 79.6 gives "80".
		if (Prezzo == 0) {  //NON DISPONIBILE
			return  "0,00";
		}else {
			return formatter.format(Prezzo);
		}
	}

	public void setDistanza(Double Distanza) {
		this.Distanza = Distanza;

	}

	public Double getLatitudine() {
		// Loc must contain a comma: "45.1,9.2" gives 45.1 here and 9.2 in getLongitudine. Without
		// a comma, substring(0,-1) throws.
		Latitudine = Double.parseDouble(Loc.substring(0,Loc.indexOf(",")));
		return Latitudine;
	}
	
	public Double getLongitudine() {
		Longitudine = Double.parseDouble(Loc.substring((Loc.indexOf(",")+1),Loc.length()));
		return Longitudine;
	} 

}
