/*
 * Drives the barcode extension end to end under Robolectric. Each test loads MyExtension into a
 * Start host, calls its "command" function with a command name and string arguments, then checks
 * the returned value, the log traces, the ExBridge activity that openCamera starts and the events
 * the host records. The scanning tests open the camera, start that activity, and feed NV21 preview
 * frames drawn from ZXing QR codes into the shadow camera's preview callback.
 */
package com.dravevel.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Vibrator;
import android.widget.Button;

import air.com.gfty.qjxx.Start;

import com.dravevel.barcode.utils.ExBridge;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyExtensionTest {

	/**
	 * JUnit builds a new test object for each test, so every test gets its own host and an empty
	 * event list.
	 */
	private final Start air = new Start();

	@Before
	public void load() throws Exception {
		air.load(MyExtension.class.getName());
	}

	@Test
	public void isSupportedAnswersTrue() throws Exception {
		assertTrue(air.call("command", "isSupported").getAsBool());
	}

	@Test
	public void isTestVersionShowsTheDemoDialogWhileTheLicenceIsRefused() {
		// The licence check refuses every ANE, so asking for the test version puts up the demo
		// dialog.
		air.call("command", "isTestVersion");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("DEMO ANE!", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void warmupTracesTheScannerResources() {
		air.call("command", "warmup");
		StringBuilder traces = new StringBuilder();
		// Traces are tagged with the ANE's name and read "class: message", which is why each
		// expected line starts with "AirCommand: ".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MyExtension.ANE_NAME)) {
			traces.append(item.msg).append('\n');
		}
		// The viewfinder id is expected to resolve to null, while the status string resolves to
		// the generated R value.
		assertTrue(traces.toString(), traces.toString().contains("AirCommand: RRR.id.viewfinder_view: null\n"));
		assertTrue(traces.toString(), traces.toString().contains("AirCommand: RRR.string.msg_default_status: " + R.string.msg_default_status));
	}

	@Test(expected = IllegalArgumentException.class)
	public void anUnknownCommandThrows() {
		air.call("command", "scan");
	}

	@Test
	public void openCameraStartsTheScannerWithItsExtrasAndDisposeFinishesIt() throws Exception {
		// Arguments are, in order: the scan types as a comma list, the beep file path, the vibrate
		// flag as the string "true", and the cancel button's label; each arrives as one intent
		// extra.
		assertTrue(air.call("command", "openCamera", "QR_CODE", "/sdcard/beep.mp3", "true", "Cancel").getAsBool());
		Intent intent = shadowOf(air.app).peekNextStartedActivity();
		assertEquals(ExBridge.class.getName(), intent.getComponent().getClassName());
		assertEquals("QR_CODE", intent.getStringExtra("extraKey_scanTypes"));
		assertEquals("/sdcard/beep.mp3", intent.getStringExtra("extraKey_beepFile"));
		assertTrue(intent.getBooleanExtra("extraKey_toVibrate", false));
		assertEquals("Cancel", intent.getStringExtra("extraKey_cancelLabel"));

		ExBridge scanner = (ExBridge) air.startNext(air.app);
		air.call("command", "dispose");
		assertTrue(scanner.isFinishing());
	}

	private ExBridge openScanner(String scanTypes) throws Exception {
		air.call("command", "openCamera", scanTypes, "/sdcard/beep.mp3", "true", "Cancel");
		return (ExBridge) air.startNext(air.app);
	}

	/** An NV21 preview frame of the camera's default size, showing the given QR code or nothing. */
	private static byte[] frame(String qrText) throws Exception {
		int width = 640;
		int height = 480;
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		BitMatrix code = qrText == null ? new BitMatrix(width, height)
				: new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, width, height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				frame[y * width + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		return frame;
	}

	@Test
	public void aQrCodeInThePreviewIsDispatchedWithABeepAndAVibration() throws Exception {
		// Robolectric's player needs media info for a data source before that source can be
		// played; here the beep lasts 200 ms and prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/beep.mp3"), new ShadowMediaPlayer.MediaInfo(200, 0));
		ExBridge scanner = openScanner("EAN_13,QR_CODE");
		// The test reaches the camera through the private field named "camera", so renaming that
		// field breaks these tests.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		shadowOf(camera).invokePreviewCallback(frame("https://example.com/a"));

		// Each event reads as its code, a space and its JSON level, where org.json writes "/" as
		// "\/".
		assertEquals(Arrays.asList("onBarcodeResult {\"data\":\"https:\\/\\/example.com\\/a\",\"type\":\"QR_CODE\"}"), air.events);
		assertTrue(shadowOf((Vibrator) scanner.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void aCodeOfAFormatNotAskedForOrAFrameWithoutACodeDispatchesNothing() throws Exception {
		ExBridge scanner = openScanner("EAN_13");
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		shadowOf(camera).invokePreviewCallback(frame("https://example.com/a"));
		shadowOf(camera).invokePreviewCallback(frame(null));

		// Neither a QR code when only EAN_13 is asked for nor an empty frame yields an event, and
		// the scanner stays open for the next frame.
		assertTrue(air.events.isEmpty());
		assertFalse(scanner.isFinishing());
	}

	@Test
	public void cancelDispatchesTheCancelEventFromAButtonWithTheGivenLabel() throws Exception {
		ExBridge scanner = openScanner("QR_CODE");
		Button cancel = scanner.findViewById(R.id.button_cancel);
		assertEquals("Cancel", cancel.getText().toString());
		cancel.performClick();

		assertEquals(Arrays.asList("onBarcodeCanceled "), air.events);
		assertTrue(scanner.isFinishing());
		// Cancelling clears the shared starter reference as well as finishing the activity.
		assertNull(AirCommand.BARCODE_STARTER);
	}
}
