package com.dalrodor.tuiliur;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The camera extension that AIR loads. Its functions are in com.dalrodor.cameraane2.Context; the
 * statics carry a function's arguments to the screen that it starts.
 */
public class Extension implements FREExtension {

	public static FREContext _context;

	/** Star_Video_Record: folder under external storage, file names and time limit in seconds. */
	public static String CurPath;
	public static String CurVidName;
	public static String CurPicName;
	public static int TimeTotal;

	/** Star_Video_Record_HD and Star_CameraHD: folder under external storage and time limit. */
	public static String HDPath;
	public static int HDTime;

	@Override
	public FREContext createContext(String contextType) {
		_context = new com.dalrodor.cameraane2.Context();
		return _context;
	}

	@Override
	public void dispose() {
		_context = null;
	}

	@Override
	public void initialize() {

	}

	/** Sends an event to ActionScript. */
	public static void dispatchEventForAs(String code, String level) {
		_context.dispatchStatusEventAsync(code, level);
	}
}
