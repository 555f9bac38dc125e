/*
 * Carries an ID and a message in public fields, both null until assigned.
 */
package com.pelvavik;

public class NOTIFICHE {
    public Integer ID_Locale;
    public String Messaggio;

    public NOTIFICHE()
    {
        this.ID_Locale = null;
        this.Messaggio = null;
    }
}
