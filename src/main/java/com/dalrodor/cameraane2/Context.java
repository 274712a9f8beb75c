/*
 * Defines the native extension context that the Adobe AIR runtime queries for callable functions.
 * getFunctions maps each name that the ActionScript side calls to the FREFunction that handles it,
 * drawing on handlers from this package and from the tuiliur package. Video recording, playback,
 * permissions, toasts, vibration, screenshots, notifications and the TuiLiu function are all
 * reached through this table.
 */
package com.dalrodor.cameraane2;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.dalrodor.cameraane2.function.CameraHDFunction;
import com.dalrodor.cameraane2.function.InitializeGetuiFunction;
import com.dalrodor.cameraane2.function.PermissionFunction;
import com.dalrodor.cameraane2.function.ScreenShotFunction;
import com.dalrodor.cameraane2.function.StartCameraFunction;
import com.dalrodor.cameraane2.function.ToastFunction;
import com.dalrodor.cameraane2.function.VibratorFunction;
import com.dalrodor.tuiliur.function.CheckPermissionFunction;
import com.dalrodor.tuiliur.function.PlayVideoFunction;
import com.dalrodor.tuiliur.function.StartVideoFunction;
import com.dalrodor.tuiliur.function.TuiLiuFunction;

import java.util.HashMap;
import java.util.Map;

public class Context extends FREContext {

	private AndroidActivityWrapper activityWrapper;

	@Override
	public void dispose() {

	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// A new map with new handler instances is built on each call; the eleven keys are
		// distinct, so no entry overwrites another.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("Star_Video_Record_HD", new StartCameraFunction()); // 高清拍摄
		functions.put("Star_Show_Toast", new ToastFunction());
		functions.put("Star_Video_Record", new StartVideoFunction()); // 普通拍摄
		functions.put("Star_Video_Play", new PlayVideoFunction());
		functions.put("Star_Request_Permission", new PermissionFunction());
		functions.put("Star_Vibrator", new VibratorFunction());
		functions.put("Star_CheckPermission", new CheckPermissionFunction());
		functions.put("Star_CameraHD", new CameraHDFunction());
		functions.put("Star_ScreenShotStar", new ScreenShotFunction());
		functions.put("Star_PushNotification", new InitializeGetuiFunction());
		functions.put("Star_TuiLiu", new TuiLiuFunction());

		return functions;
	}
}
