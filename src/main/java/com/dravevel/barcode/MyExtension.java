/*
 * Holds the one current FREContext in a static field: each createContext call replaces it with a
 * new MyContext, and dispose releases and clears it.
 */
package com.dravevel.barcode;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MyExtension implements FREExtension {
	public static String ANE_NAME = "com.myflashlab.air.extensions.barcode";

	public static FREContext AS3_CONTEXT;

	@Override
	public void dispose() {
		AS3_CONTEXT.dispose();
		AS3_CONTEXT = null;
	}

	@Override
	public void initialize() {

	}

	@Override
	public FREContext createContext(String contextType) {
		AS3_CONTEXT = new MyContext();
		return AS3_CONTEXT;
	}
}
