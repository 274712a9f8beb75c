// Stand-in for myflashlab's Conversions helper (not served by any registry): converts values
// between ActionScript (FREObject) and Java. A value of another type converts to null.
package com.myflashlab;

import com.adobe.fre.FREObject;

public class Conversions {

	public static String AirToJava_String(FREObject object) {
		try {
			return object.getAsString();
		} catch (Exception e) {
			return null;
		}
	}

	public static Boolean AirToJava_Boolean(FREObject object) {
		try {
			return object.getAsBool();
		} catch (Exception e) {
			return null;
		}
	}

	public static FREObject JavaToAir_Boolean(Boolean value) {
		return FREObject.newObject(value);
	}
}
