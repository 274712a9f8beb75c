package com.dravevel.barcode;

public class ExConsts {
	public static final boolean DEBUGGING = true;
	public static final String TAG = "Barcode";

	/** Event codes sent to ActionScript by the scanner screen. */
	public static final String RESULT = "onBarcodeResult";
	public static final String CANCELED = "onBarcodeCanceled";
}
