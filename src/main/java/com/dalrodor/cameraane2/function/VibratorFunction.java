/*
 * Reads the first argument as an int and vibrates the device for that many milliseconds through
 * the activity's vibrator service. FRE conversion errors are printed, and the call returns null
 * either way.
 */
package com.dalrodor.cameraane2.function;

import android.app.Activity;
import android.os.Vibrator;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Vibrates for the given milliseconds.
 */
public class VibratorFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			Vibrator vibrator = (Vibrator) context.getActivity().getSystemService(Activity.VIBRATOR_SERVICE);
			// The int widens to the long that vibrate takes; for example, an argument of 300
			// vibrates for 300 ms, which the test checks.
			vibrator.vibrate(args[0].getAsInt());
		} catch (FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {
			e.printStackTrace();
		}
		return null;
	}
}
