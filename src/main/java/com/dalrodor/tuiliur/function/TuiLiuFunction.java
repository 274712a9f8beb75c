package com.dalrodor.tuiliur.function;

import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.ixranex.richwebview.MainActivity;

/**
 * Launches MainActivity from the richwebview package over the AIR activity, ignoring all arguments
 * and always returning null to ActionScript.
 */
public class TuiLiuFunction implements FREFunction{

	@Override
	public FREObject call(FREContext freContext, FREObject[] freObjects) {
		Log.e("RoubAAA","进入了这里……");

		Intent intent = new Intent();
		intent.setClass(freContext.getActivity(), MainActivity.class);
		freContext.getActivity().startActivity(intent);
		return null;
	}

}
