/*
 * Copies the generated R ids for the scanner screen into nested classes that mirror R's own
 * layout; ExBridge reads its layout, views and status string through them.
 */
package com.dravevel.barcode.resources;

import com.dravevel.barcode.R;

/**
 * The resources of the scanner screen.
 */
public class RRR {
	public static final class id {
		public static final int preview_view = R.id.preview_view;
		public static final int viewfinder_view = R.id.viewfinder_view;
		/**
		 * Status text view; ExBridge sets msg_default_status on it when the screen opens.
		 */
		public static final int status_view = R.id.status_view;
		public static final int button_cancel = R.id.button_cancel;
	}

	public static final class layout {
		public static final int com_dravevel_barcode_capture = R.layout.com_dravevel_barcode_capture;
	}

	public static final class string {
		public static final int msg_default_status = R.string.msg_default_status;
	}
}
