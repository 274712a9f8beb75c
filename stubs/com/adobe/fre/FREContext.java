// Stand-in for the Adobe AIR runtime's FREContext: the bridge between a native extension and the
// AIR app. The host hands it the app's Activity and a listener for the events sent to ActionScript.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {

	/** Receives what the extension sends to ActionScript with dispatchStatusEventAsync. */
	public interface StatusEventListener {
		void onStatusEvent(String code, String level);
	}

	private static Activity hostActivity;
	private static StatusEventListener hostListener;

	/** Called by the host before it loads an extension. */
	public static void setHost(Activity activity, StatusEventListener listener) {
		hostActivity = activity;
		hostListener = listener;
	}

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	/** The AIR app's Activity. */
	public Activity getActivity() {
		return hostActivity;
	}

	/** Looks up the app's resource by "type.name", e.g. "layout.main"; 0 when there is none. */
	public int getResourceId(String typeAndName) {
		int dot = typeAndName.indexOf('.');
		return hostActivity.getResources().getIdentifier(typeAndName.substring(dot + 1),
				typeAndName.substring(0, dot), hostActivity.getPackageName());
	}

	public void dispatchStatusEventAsync(String code, String level) {
		hostListener.onStatusEvent(code, level);
	}
}
