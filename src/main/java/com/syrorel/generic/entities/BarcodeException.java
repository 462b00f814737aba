package com.syrorel.generic.entities;

/**
 * Holds a barcode and an in/out marker as plain strings, with no checks.
 */
public class BarcodeException {
	private String strBarcode;
	private String strInOut;
	
    public BarcodeException() { }
    /**
	 * @return the strBarcode
	 */
	public String getStrBarcode() {
		return strBarcode;
	}
	/**
	 * @param strBarcode the strBarcode to set
	 */
	public void setStrBarcode(String strBarcode) {
		this.strBarcode = strBarcode;
	}
	/**
	 * @return the strInOut
	 */
	public String getStrInOut() {
		return strInOut;
	}
	/**
	 * @param strInOut the strInOut to set
	 */
	public void setStrInOut(String strInOut) {
		this.strInOut = strInOut;
	}
}
