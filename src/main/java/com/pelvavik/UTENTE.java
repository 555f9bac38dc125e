package com.pelvavik;

public class UTENTE {

    /**
     * Plain field holder; strings start null and flags false.
     */
    public String CELL ;
    public String CELL_HEX ;
    public String CELL_GPS ;
    public String PWD_GPS;
    public String Nome;
    public String Cognome;
    public boolean Primo_Avvio ;
    public boolean Blocco_Motore ;


}
