package com.dalrodor.cameraane2.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.igexin.sdk.PushManager;

/**
 * Star_PushNotification: starts the Getui push SDK with the app's context.
 */
public class InitializeGetuiFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		PushManager.getInstance().initialize(context.getActivity().getApplicationContext());
		return null;
	}
}
