// Stand-in for myflashlab's shared dependency ANE (not served by any registry). Its registration
// check is a licence check: this stand-in registers no ANE, so every check refuses.
package com.myflashlab.dependency.overrideAir;

import android.util.Log;

public class MyExtension {

	public static boolean MYFLASHLAB_DEBUGGER = false;

	public static boolean hasAnyDemoAne() {
		return false;
	}

	public static boolean isAneRegistered(String aneName) {
		return false;
	}

	/** Writes a trace to the Android log, tagged with the ANE's name. */
	public static void toTrace(String aneName, String className, String msg) {
		Log.i(aneName, className + ": " + msg);
	}
}
