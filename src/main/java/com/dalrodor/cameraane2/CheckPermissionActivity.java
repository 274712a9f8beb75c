/*
 * Shows a permission screen with one status button each for camera, microphone and storage, a
 * button that requests all permissions at once, and a button that continues. CheckPermissionStatus
 * rereads the three grants, repaints their labels and sets canEnter. It runs on create, on every
 * resume, after each permission result and on return from the settings page. The continue button
 * only sends the "granted" event and closes when canEnter is true. The three request codes tell a
 * single request, the batch request and the settings page apart when results come back.
 */
package com.dalrodor.cameraane2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrodor.tuiliur.Extension;

public class CheckPermissionActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Request code for a single permission asked for by requestPower.
	 */
	private static final int PERMISSION_CODE = 10000;
	/**
	 * Request code for the batch in RequestAllPer; a denial there leads to the settings dialog.
	 */
	private static final int PERMISSION_CODE_ALL = 10001;
	/**
	 * Request code for the app settings page opened from openAppDetails.
	 */
	private static final int SETTINGS_CODE = 10002;
	private TextView cameraView, vioceView, connectView, openView, yijianView;
	/**
	 * True only while storage, camera and audio are all granted; set by CheckPermissionStatus.
	 */
	private boolean canEnter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Extension._context
				.getResourceId("layout.dialog_check_permission"));
		initUi();
		CheckPermissionStatus();
	}

	public void RequestAllPer() {

		// The check list matches the request list below, so a request is made only when at least
		// one of the six is missing; otherwise the status is just refreshed.
		boolean haspermission = checkPermissionAllGranted(new String[] {
				Manifest.permission.INTERNET,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WAKE_LOCK });

		if (!haspermission) {

			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.INTERNET,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA,
					Manifest.permission.RECORD_AUDIO,
					Manifest.permission.WAKE_LOCK }, PERMISSION_CODE_ALL);

		} else {
			CheckPermissionStatus();
		}

	}

	private boolean checkPermissionAllGranted(String[] permissions) {
		// Stops at the first permission that is not granted; an empty array returns true.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				Log.d("CameraAne", "返回false的是：" + permission);
				// 只要有一个权限没有被授予, 则直接返回 false
				return false;
			}
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		// Ids are looked up by resource name at run time, so they are compared in an if-else
		// chain; a click on any other view does nothing.
		if (id == Extension._context.getResourceId("id.tv_go")) {
			if (canEnter) {
				Extension.dispatchEventForAs("Received_Permission_Status",
						"granted");
				finish();
			} else {
				// Shown while canEnter is false, asking for the microphone, camera and storage
				// grants.
				Toast.makeText(this, "请授予麦克风，摄像头，存储权限", Toast.LENGTH_LONG)
						.show();
			}
		} else if (id == Extension._context.getResourceId("id.tv_ok")) {
			RequestAllPer();
		} else if (id == Extension._context.getResourceId("id.tv_camera")) {
			requestPower(Manifest.permission.CAMERA);
		} else if (id == Extension._context.getResourceId("id.tv_vioce")) {
			requestPower(Manifest.permission.RECORD_AUDIO);
		} else if (id == Extension._context.getResourceId("id.tv_connect")) {
			requestPower(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
	}

	public void initUi() {
		// Must run before CheckPermissionStatus, which dereferences these views; onCreate keeps
		// that order.
		cameraView = findViewById(Extension._context
				.getResourceId("id.tv_camera"));
		vioceView = findViewById(Extension._context
				.getResourceId("id.tv_vioce"));
		connectView = findViewById(Extension._context
				.getResourceId("id.tv_connect"));

		cameraView.setOnClickListener(this);
		vioceView.setOnClickListener(this);
		connectView.setOnClickListener(this);

		yijianView = findViewById(Extension._context
				.getResourceId("id.tv_ok"));
		openView = findViewById(Extension._context
				.getResourceId("id.tv_go"));

		yijianView.setOnClickListener(this);
		openView.setOnClickListener(this);
	}

	public void requestPower(String permission) {
		// Does nothing if the permission is already held.
		if (ContextCompat.checkSelfPermission(CheckPermissionActivity.this,
				permission) != PackageManager.PERMISSION_GRANTED) {
			// After an earlier denial the system asks for a rationale; here only a hint toast is
			// shown and no new request is made.
			if (ActivityCompat.shouldShowRequestPermissionRationale(
					CheckPermissionActivity.this, permission)) {
				Toast.makeText(CheckPermissionActivity.this, "请点击一键开启权限",
						Toast.LENGTH_LONG).show();
			} else {
				ActivityCompat
						.requestPermissions(CheckPermissionActivity.this,
								new String[] { permission }, PERMISSION_CODE);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == PERMISSION_CODE) {
			boolean isAllGranted = true;
			// An empty grantResults leaves isAllGranted true, so no toast is shown; the status is
			// refreshed either way.
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					isAllGranted = false;
					break;
				}
			}

			if (!isAllGranted) {
				Toast.makeText(this, "请点击一键开启权限", Toast.LENGTH_SHORT).show();
			}
			CheckPermissionStatus();
		}

		if (requestCode == PERMISSION_CODE_ALL) {
			boolean isAllGranted = true;
			// Same check as above for the batch: one denial out of six is enough to open the
			// settings dialog instead of refreshing.
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					isAllGranted = false;
					break;
				}
			}
			if (isAllGranted) {
				CheckPermissionStatus();
			} else {
				openAppDetails();
			}
		}

	}

	private void openAppDetails() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				CheckPermissionActivity.this);
		// The dialog has only a positive button, which opens this app's details page in system
		// settings.
		builder.setMessage("全景学习需要访问 “相机、” “外部存储、”“麦克风、”，请到 “应用信息 -> 权限” 中授予！");
		builder.setPositiveButton("去手动授权",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						// The "package:" Uri selects this app's own details page.
						intent.setData(Uri.parse("package:" + getPackageName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivityForResult(intent, SETTINGS_CODE);
					}
				});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the settings page is handled here; onResume also refreshes the status when the user
		// comes back.
		if (requestCode == SETTINGS_CODE) {
			CheckPermissionStatus();
		}
	}

	public void CheckPermissionStatus() {

		// Each of the three blocks sets the label text, text color and a 1-pixel stroke on the
		// view's background, which the cast requires to be a GradientDrawable.
		if (ContextCompat.checkSelfPermission(CheckPermissionActivity.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			connectView.setTextColor(Color.parseColor("#FFD700"));
			connectView.setText("已开启");
			GradientDrawable myGrad = (GradientDrawable) connectView
					.getBackground();
			myGrad.setStroke(1, Color.parseColor("#FFD700"));
		} else {
			connectView.setTextColor(Color.parseColor("#DC143C"));
			connectView.setText("未开启");
			GradientDrawable myGrad = (GradientDrawable) connectView
					.getBackground();
			myGrad.setStroke(1, Color.parseColor("#DC143C"));
		}

		if (ContextCompat.checkSelfPermission(CheckPermissionActivity.this,
				Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			cameraView.setTextColor(Color.parseColor("#FFD700"));
			cameraView.setText("已开启");
			GradientDrawable myGrad = (GradientDrawable) cameraView
					.getBackground();
			myGrad.setStroke(1, Color.parseColor("#FFD700"));
		} else {
			cameraView.setTextColor(Color.parseColor("#DC143C"));
			cameraView.setText("未开启");
			GradientDrawable myGrad = (GradientDrawable) cameraView
					.getBackground();
			myGrad.setStroke(1, Color.parseColor("#DC143C"));
		}

		if (ContextCompat.checkSelfPermission(CheckPermissionActivity.this,
				Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
			vioceView.setTextColor(Color.parseColor("#FFD700"));
			vioceView.setText("已开启");
			GradientDrawable myGrad = (GradientDrawable) vioceView
					.getBackground();
			myGrad.setStroke(1, Color.parseColor("#FFD700"));
		} else {
			vioceView.setTextColor(Color.parseColor("#DC143C"));
			vioceView.setText("未开启");
			GradientDrawable myGrad = (GradientDrawable) vioceView
					.getBackground();
			myGrad.setStroke(1, Color.parseColor("#DC143C"));
		}

		// All three grants are checked again; if any is missing, canEnter is false and the
		// continue button refuses to proceed.
		if (ContextCompat.checkSelfPermission(CheckPermissionActivity.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(
						CheckPermissionActivity.this,
						Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(
						CheckPermissionActivity.this,
						Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
			canEnter = true;
			// The continue button's background is recolored only on this branch.
			openView.setBackgroundColor(Color.parseColor("#fdd304"));
		} else {
			canEnter = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here catches grants changed outside the app, such as on the settings page.
		CheckPermissionStatus();
	}
}
