// Stand-in for the Getui push SDK's PushManager (a push service that no registry serves): it only
// notes in the log that it was initialized.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		Log.i("PushManager", "initialized for " + context.getPackageName());
	}
}
