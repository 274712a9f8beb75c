package com.dalrodor.cameraane2.function;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.dalrodor.cameraane2.CameraSystemActivity;
import com.dalrodor.tuiliur.Extension;

/**
 * HD shooting with the system camera app: args are the folder under external storage and the
 * time limit in seconds.
 */
public class StartCameraFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			Extension.HDPath = args[0].getAsString();
			Extension.HDTime = args[1].getAsInt();

			Intent intent = new Intent();
			intent.setClass(context.getActivity(), CameraSystemActivity.class);
			context.getActivity().startActivity(intent);
		} catch (FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {
			e.printStackTrace();
		}
		return null;
	}
}
