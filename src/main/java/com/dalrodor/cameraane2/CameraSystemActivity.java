/*
 * Records a video through the system camera app and saves a JPEG thumbnail beside it. onCreate
 * takes the folder and duration limit from Extension, lets createMediaFile pick the target path,
 * and launches the capture. onActivityResult then reads a frame from that path, saves it under the
 * same base name, and reports both names through an Extension event. FileName and FilePath are set
 * by createMediaFile and read later, so the result handling relies on that call having succeeded.
 */
package com.dalrodor.cameraane2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dalrodor.tuiliur.Extension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraSystemActivity extends Activity {

	String FileUrl = "";
	String FileName = "";
	String FilePath = "";
	int time = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Extension._context
				.getResourceId("layout.activity_camerasys"));

		FileUrl = Extension.HDPath;
		time = Extension.HDTime;

		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		Uri out = null;

		// If the folder cannot be created, out stays null and FileName and FilePath keep their
		// earlier values.
		try {
			out = Uri.fromFile(createMediaFile());
		} catch (IOException e) {
			e.printStackTrace();
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		/**
		 0 —— 最低的质量
		 1 —— 最高的质量
		 **/
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, time);
		// 录像时长的限制 值是int

		startActivityForResult(intent, 1);
	}

	/**
	 * 创建media文件，用于存放相机捕获的视频
	 * */
	private File createMediaFile() throws IOException {
		// The folder is <external storage>/<FileUrl>/Rvideo, the same path onActivityResult
		// rebuilds for the thumbnail.
		File mediaFile = new File(
				Environment.getExternalStorageDirectory() + "/" + FileUrl,
				"Rvideo");
		if (!mediaFile.exists()) {
			if (!mediaFile.mkdirs()) {
				throw new IOException("cannot create " + mediaFile);
			}
		}

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String mediaName = "VID_HD" + timeStamp;
		FileName = mediaName;
		File file = new File(mediaFile + File.separator + mediaName + ".mp4");
		FilePath = file.getPath();
		return file;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the launch in onCreate; a cancelled capture goes straight to
		// finish().
		if (requestCode == 1 && resultCode == RESULT_OK) {

			// A camera app that wrote to EXTRA_OUTPUT may return no data; the video is then at FilePath.
			Uri uri = data != null && data.getData() != null ? data.getData() : Uri.fromFile(new File(FilePath));
			String retUrl = uri.toString();

			String thumbnailPath = Environment.getExternalStorageDirectory()
					+ "/" + FileUrl + "/Rvideo/" + FileName + ".jpg";
			// The frame is read from FilePath, not from uri; a null bitmap makes saveBitmapToSd
			// return false without writing anything.
			Bitmap bt = getLocalVideoThumbnail(FilePath);
			saveBitmapToSd(bt, thumbnailPath);

			Toast toast = Toast.makeText(this, retUrl,
					Toast.LENGTH_SHORT);
			toast.show();
		}

		finish();
	}

	public boolean saveBitmapToSd(Bitmap bm, String url) {
		// no thumbnail could be extracted
		if (bm == null) {
			return false;
		}
		FileOutputStream fileOutputStream = null;
		try {
			File f = new File(url);
			// Any existing file at url is deleted and recreated so the JPEG written at quality 80
			// replaces it.
			if (f.exists() || f.isDirectory()) {
				f.delete();
			}
			f.createNewFile();

			fileOutputStream = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
		} catch (IOException e) {
			return false;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	public Bitmap getLocalVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			bitmap = retriever.getFrameAtTime();
			// Sends "<name>.mp4|<name>.jpg" only if both retriever calls succeeded, which is
			// before the caller writes the thumbnail.
			Extension.dispatchEventForAs("Received_Url", FileName + ".mp4" + "|" + FileName + ".jpg");
			finish();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release(); // throws IOException since API 29
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

}
