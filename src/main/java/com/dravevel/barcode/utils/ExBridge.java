/*
 * Scanner activity. onCreate reads the intent extras (beep file, vibrate flag, comma-separated
 * format names, cancel label), configures a ZXing MultiFormatReader and waits for the preview
 * surface. Each resume opens the camera with this class as its preview callback, and every frame
 * is tried as a barcode. The first hit stops the callback, beeps, may vibrate, sends a JSON result
 * through AirCommand and closes the screen. Cancel sends the cancel event instead, and every pause
 * releases the camera.
 */
package com.dravevel.barcode.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravevel.barcode.AirCommand;
import com.dravevel.barcode.ExConsts;
import com.dravevel.barcode.resources.RRR;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The scanner screen that openCamera starts: decodes the camera preview frames, limited to the
 * formats asked for, and sends the first hit to ActionScript.
 */
public class ExBridge extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private final MultiFormatReader reader = new MultiFormatReader();
	private String beepFile;
	private boolean toVibrate;
	private Camera camera;
	private SurfaceHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirCommand.BARCODE_STARTER = this;
		setContentView(RRR.layout.com_dravevel_barcode_capture);

		beepFile = getIntent().getStringExtra("extraKey_beepFile");
		toVibrate = getIntent().getBooleanExtra("extraKey_toVibrate", false);

		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		String scanTypes = getIntent().getStringExtra("extraKey_scanTypes");
		// A null extra is read as empty, and blank pieces are skipped, so "QR_CODE, EAN_13," gives
		// two formats. An unknown name makes valueOf throw IllegalArgumentException out of
		// onCreate.
		for (String name : (scanTypes == null ? "" : scanTypes).split(",")) {
			if (!name.trim().isEmpty()) {
				formats.add(BarcodeFormat.valueOf(name.trim()));
			}
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// With no formats asked for, no POSSIBLE_FORMATS hint is set, and the reader tries every
		// format it supports.
		if (!formats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		}
		// The hints are set once here, and decodeWithState reuses them for every frame.
		reader.setHints(hints);

		((TextView) findViewById(RRR.id.status_view)).setText(RRR.string.msg_default_status);

		Button cancel = findViewById(RRR.id.button_cancel);
		cancel.setText(getIntent().getStringExtra("extraKey_cancelLabel"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cancel event carries empty data; only RESULT carries a payload.
				AirCommand.toDispatch(ExConsts.CANCELED, "");
				finish();
			}
		});

		((SurfaceView) findViewById(RRR.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		// The callback gets every preview frame until it is cleared, either by a hit or in
		// onPause.
		camera.setPreviewCallback(this);
		// holder is set only after surfaceCreated has run. On the first resume it is still null,
		// and surfaceCreated attaches the camera when the surface arrives.
		if (holder != null) {
			surfaceCreated(holder);
		}
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is cleared before release, so no frame is delivered for a released camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Remembered so that onResume can attach the next camera it opens; surfaceDestroyed clears
		// it.
		holder = surfaceHolder;
		if (camera != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
			} catch (IOException e) {
				Log.e(ExConsts.TAG, "preview display", e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera previewCamera) {
		// The size comes from the current preview parameters. The first width×height bytes of the
		// preview buffer are the luminance plane the source reads.
		Camera.Size size = previewCamera.getParameters().getPreviewSize();
		// The crop is the whole frame (left 0, top 0, full width and height), and false means no
		// horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try {
			// ReaderException covers not-found, checksum and format errors, and any of them just
			// skips this frame.
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return; // no code of the asked formats in this frame
		} finally {
			// Runs after every attempt, hit or miss, and clears the sub-readers' per-decode state;
			// the hints set in onCreate stay.
			reader.reset();
		}
		// Cleared at once, so frames that arrive while the result is handled are not decoded again
		// and only the first hit is reported.
		previewCamera.setPreviewCallback(null);
		beep();
		if (toVibrate) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
		}
		try {
			JSONObject obj = new JSONObject();
			obj.put("data", result.getText());
			// The payload looks like {"data":"<text>","type":"QR_CODE"}, with the format's enum
			// name as the type.
			obj.put("type", result.getBarcodeFormat().name());
			AirCommand.toDispatch(ExConsts.RESULT, obj.toString());
		} catch (JSONException e) {
			Log.e(ExConsts.TAG, "result", e);
		}
		// Reached even when building the JSON fails, so a hit closes the screen whether or not the
		// event went out.
		finish();
	}

	private void beep() {
		// No beep when the extra is missing or empty.
		if (beepFile == null || beepFile.isEmpty()) {
			return;
		}
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(beepFile);
			// prepare is synchronous, so start follows only once the file has loaded.
			player.prepare();
			player.start();
		} catch (IOException e) {
			Log.e(ExConsts.TAG, "beep " + beepFile, e);
			// On failure the player is released and the scan goes on to report its result.
			player.release();
		}
	}
}
