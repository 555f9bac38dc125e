/*
 * Plain holder for a position; each field stays null until assigned.
 */
package com.pelvavik;

public class COORDINATE {
	
	public Double Latitudine = null;
    public Double Longitudine = null;
    public Double Altitudine = null;

}
