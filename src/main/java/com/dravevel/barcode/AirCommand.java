/*
 * Serves as the single native entry point for calls from the AIR side. The first argument names a
 * command, which is matched to the commands enum and run. openCamera fills a reused Intent with
 * scan options from the remaining arguments and starts the ExBridge activity, and dispose finishes
 * whatever activity is held in BARCODE_STARTER. Results return either as the FREObject this call
 * returns or later through toDispatch, which sends an async status event on
 * MyExtension.AS3_CONTEXT and drops the BARCODE_STARTER reference.
 */
package com.dravevel.barcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravevel.barcode.resources.RRR;
import com.dravevel.barcode.utils.ExBridge;
import com.myflashlab.Conversions;

public class AirCommand implements FREFunction {
	
	/**
	 * Static so that toDispatch and later dispose calls reach the same activity; toDispatch resets
	 * it to null, after which dispose does nothing.
	 */
	public static Activity BARCODE_STARTER;

	private enum commands {
		isTestVersion, dispose, isSupported, openCamera, warmup
	}

	private Intent _barcodeIntent;

	private boolean isDialogCalled = false;
	private boolean isDialogClicked = false;

	private void showTestVersionDialog(FREContext context) {
		// The demo dialog is shown only when no demo library is present and this library is not
		// registered; otherwise the call returns without any UI.
		if (!com.myflashlab.dependency.overrideAir.MyExtension.hasAnyDemoAne()
				&& !com.myflashlab.dependency.overrideAir.MyExtension.isAneRegistered(MyExtension.ANE_NAME)) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context.getActivity());
			dialogBuilder.setTitle("DEMO ANE!");
			dialogBuilder.setMessage("The library '" + MyExtension.ANE_NAME + "' is not registered!");
			dialogBuilder.setCancelable(false);
			dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					isDialogClicked = true;
				}
			});

			AlertDialog myAlert = dialogBuilder.create();
			myAlert.show();
			isDialogCalled = true;
		}
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		String command = Conversions.AirToJava_String(args[0]);
		
		FREObject result = null;

		if (ExConsts.DEBUGGING)
			Log.i(ExConsts.TAG, "command = " + command);

		// valueOf throws IllegalArgumentException for any string that is not an exact enum name,
		// so command strings are case-sensitive.
		switch (commands.valueOf(command)) {

		case isTestVersion:
			showTestVersionDialog(context);
			break;
			
		case isSupported:
			
			// Devices on API 15 and later get true; for example, a device on API 14 gets false.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				result = Conversions.JavaToAir_Boolean(false);
			} else {
				result = Conversions.JavaToAir_Boolean(true);
			}
			
			break;
			
		case warmup:
			
			toTrace("RRR.id.viewfinder_view: " + context.getActivity().findViewById(RRR.id.viewfinder_view));
			toTrace("RRR.string.msg_default_status: " + RRR.string.msg_default_status);
			
			break;

		case dispose:
			
			if (BARCODE_STARTER != null) {
				BARCODE_STARTER.finish();
			}
			
			break;

		case openCamera: {

			// The Intent is created once and reused; clearing its extras first keeps values from
			// an earlier scan out of the new one.
			if (_barcodeIntent == null) {
				_barcodeIntent = new Intent(context.getActivity(), ExBridge.class);
			} else {
				_barcodeIntent.replaceExtras((Bundle) null);
			}

			// params: 1: String scanTypes, 2: String beepFile, 3: Boolean vibrate, 4: String cancelLabel

			_barcodeIntent.putExtra("extraKey_scanTypes", Conversions.AirToJava_String(args[1]));
			_barcodeIntent.putExtra("extraKey_beepFile", Conversions.AirToJava_String(args[2]));
			_barcodeIntent.putExtra("extraKey_toVibrate", Conversions.AirToJava_Boolean(args[3]));
			_barcodeIntent.putExtra("extraKey_cancelLabel", Conversions.AirToJava_String(args[4]));
			
			context.getActivity().startActivity(_barcodeIntent);

			// true means only that the activity was started, not that a code was read.
			result = Conversions.JavaToAir_Boolean(true);
		}
			break;

		default:
			break;
		}

		return result;
	}
	
	/**
	 * Send event to the AS3 context
	 * @param eCode string for event code (e.g. 'INIT'), it should be in constants class
	 * @param eLevel string for event level (e.g. 'example string')
	 */
	public static void toDispatch(String eCode, String eLevel) {
		// Needs createContext to have run first, since AS3_CONTEXT is null before that.
		MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(eCode, eLevel);
		
		BARCODE_STARTER = null;
	}
	
	/**
	 * Show messages sent from the extension in the standard output
	 * @param msg the message that you want to be shown
	 */
	private void toTrace(String msg) {
		com.myflashlab.dependency.overrideAir.MyExtension.toTrace(MyExtension.ANE_NAME, getClass().getSimpleName(), msg);
	}
}
