/*
 * Asks the host activity for four runtime permissions in one request through the support library
 * and returns nothing to ActionScript. The user's answer goes to that activity's
 * onRequestPermissionsResult, not back through this call.
 */
package com.dalrodor.cameraane2.function;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Asks Android for the camera, microphone and storage permissions on the app's activity.
 */
public class PermissionFunction implements FREFunction {

	/**
	 * Request code handed back with the result, which lets a result handler tell this request
	 * apart from others.
	 */
	private static final int PERMISSION_CODE = 10003;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		ActivityCompat.requestPermissions(context.getActivity(), new String[] {
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSION_CODE);
		return null;
	}
}
