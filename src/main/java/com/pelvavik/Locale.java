/*
 * Holds one record's values, all taken from the constructor and read back through getters. The
 * constructor reformats the opening and closing times before storing them. After construction, the
 * delete flag can only go from false to true and the enabled flag only from true to false, since
 * no method sets either back. It implements Serializable, and every field has a serializable type,
 * so instances can be written out as objects.
 */
package com.pelvavik;

import java.io.Serializable;
import java.sql.Time;

public class Locale  implements Serializable{

    private boolean bDelete=false;
    private boolean bAbilitato=true;
    private String Cellulare;
    private String Foto;

    public boolean getAbilitato () {return this.bAbilitato;}

    public void setDisabilitato ()
    {this.bAbilitato=false;
        return;}

    public void setDelete()
    {
        this.bDelete=true;
    }

    public boolean getDelete()
    {
        return this.bDelete;
    }

    private int ID_Cliente;
    private int ID_Locale;
    private int ID_Prenotazione;
    private String Denominazione;
    private Long KM;
    private String Ora_Apertura;
    private String Ora_Chiusura;
    private String Evento;
    private String Email;
    private String Stato;
    private int Numero_Persone;
    private int Numero_Bambini;
    private int Giorni;
    private int Ora_Prenotazione;
    private int Minuti_Prenotazione;

    public String getStato () {return this.Stato;}
    public int getOraPrenotazione () {return this.Ora_Prenotazione;}
    public int getMinuti_Prenotazione () {return this.Minuti_Prenotazione;}
    public String getOraApertura () {return this.Ora_Apertura;}
    public String getOraChiusura () {return this.Ora_Chiusura;}
    public String getFoto () {return this.Foto;}
    public String getCellulare () {return this.Cellulare;}

    /**
     * Each Integer argument is unboxed into an int field, so null for any of them throws
     * NullPointerException before the object exists. KM stays a Long and may be null.
     */
    public Locale(String Denominazione,
                  String Cellulare,
                  String Foto,
                  Integer ID_Locale,
                  Long KM,
                  String Ora_Apertura,
                  String Ora_Chiusura,
                  String Evento,
                  String Email,
                  String Stato,
                  Integer ID_Prenotazione,
                  Integer Numero_Persone,
                  Integer ID_Cliente,
                  Integer Numero_Bambini,
                  Integer Giorni,
                  boolean bDelete,
                  boolean bAbilitato,
                  int Ora_Prenotazione,
                  int Minuti_Prenotazione){
        this.Cellulare =Cellulare;
        this.Foto =Foto;
        this.ID_Cliente =ID_Cliente;
        this.ID_Locale =ID_Locale;
        this.ID_Prenotazione=ID_Prenotazione;
        this.Denominazione=Denominazione;
        this.KM=KM;

        // Time.valueOf accepts only the hh:mm:ss form and throws IllegalArgumentException
        // otherwise, including for null, so a badly formed time stops construction.
        Time app = Time.valueOf(Ora_Apertura);
        // Hours and minutes are written without zero padding and the seconds are dropped:
        // "09:05:00" becomes "9:5", and "21:30:00" becomes "21:30".
        Ora_Apertura = String.valueOf(app.getHours()) + ":" + String.valueOf(app.getMinutes());

        app = Time.valueOf(Ora_Chiusura);
        Ora_Chiusura = String.valueOf(app.getHours()) + ":" + String.valueOf(app.getMinutes());

        // The reformatted parameters are stored here, not the strings the caller passed.
        this.Ora_Apertura=Ora_Apertura;
        this.Ora_Chiusura=Ora_Chiusura;
        this.Evento=Evento;
        this.Email=Email;
        this.Stato=Stato;
        this.Numero_Persone=Numero_Persone;
        this.Numero_Bambini=Numero_Bambini;
        this.Giorni=Giorni;
        this.bDelete=bDelete;
        this.bAbilitato=bAbilitato;
        this.Ora_Prenotazione=Ora_Prenotazione;
        this.Minuti_Prenotazione=Minuti_Prenotazione;

    }

    public String getDenominazione() {
        return Denominazione;
    }

    /**
     * The Integer getters box int fields, so they never return null; a missing value reads as 0
     * only if the caller passed 0.
     */
    public  Integer getID_Prenotazione() {
        return ID_Prenotazione;
    }

    public  Integer getID_Locale() {
        return ID_Locale;
    }

    public  Long getKM() {
        return KM;
    }

    /**
     * Returns the same string as getOraApertura, and getOra_Chiusura matches getOraChiusura, so
     * callers may use either name.
     */
    public String getOra_Apertura() {
        return Ora_Apertura;
    }

    public String getOra_Chiusura() {
        return Ora_Chiusura;
    }

    public String getEvento() {
        return Evento;
    }

    public String getEmail() {
        return Email;
    }

    public  Integer getNumero_Persone() {
        return Numero_Persone;
    }

    public  Integer getID_Cliente() {
        return ID_Cliente;
    }

    public  Integer getNumero_Bambini() {
        return Numero_Bambini;
    }

    public  Integer getGiorni() {
        return Giorni;
    }

}
