/*
 * Draws the activity's whole window into a bitmap, writes it as a JPEG under external storage and
 * reports the file name to ActionScript. Any failure, including a missing argument, is only
 * printed, and the call returns null either way.
 */
package com.dalrodor.cameraane2.function;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dalrodor.tuiliur.Extension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves what the app's activity shows as a JPEG in the folder under external storage given first,
 * and sends "Received_Url" with the file's name.
 */
public class ScreenShotFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			View view = context.getActivity().getWindow().getDecorView();
			// The bitmap is sized to the decor view, so a view not yet laid out has zero width or
			// height; createBitmap rejects that, and the catch takes it.
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));

			File folder = new File(Environment.getExternalStorageDirectory() + "/" + args[0].getAsString());
			folder.mkdirs();
			// The timestamp has one-second resolution, so two shots in the same second get the
			// same name and the second overwrites the first.
			String name = "SCR_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			try {
				// Quality 80 on JPEG's 0 to 100 scale.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
			// Only the bare name is sent, not the folder, which the caller passed in itself.
			Extension.dispatchEventForAs("Received_Url", name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
