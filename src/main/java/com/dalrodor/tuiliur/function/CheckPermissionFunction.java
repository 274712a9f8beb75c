/*
 * Checks the runtime permissions needed for recording and reports "granted" to ActionScript
 * through a "Received_Permission_Status" event when nothing must be asked. Below Android 6.0 the
 * event is sent at once. Otherwise it is sent only if writing external storage, the camera and
 * audio recording are all granted. If any is missing, it starts CheckPermissionActivity and sends
 * nothing from here. The function always returns null to ActionScript.
 */
package com.dalrodor.tuiliur.function;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dalrodor.cameraane2.CheckPermissionActivity;
import com.dalrodor.tuiliur.Extension;

public class CheckPermissionFunction implements FREFunction{

	@Override
	public FREObject call(FREContext freContext, FREObject[] freObjects) {
		Log.e("RoubAAA","CheckPermissionFunction……");

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){//版本号小于23的话，不需要进行运行时权限设置
			Log.e("RoubAAA","Build.VERSION.SDK_INT……");
			//通知AS权限是OK的
			Extension.dispatchEventForAs("Received_Permission_Status", "granted");
		}else{
			//是否拥有此权限
			int check1 = ContextCompat.checkSelfPermission(freContext.getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int check2 = ContextCompat.checkSelfPermission(freContext.getActivity(),Manifest.permission.CAMERA);
			int check3 = ContextCompat.checkSelfPermission(freContext.getActivity(),Manifest.permission.RECORD_AUDIO);
			// A single denied permission of the three is enough to send the user to
			// CheckPermissionActivity.
			if(check1 == PackageManager.PERMISSION_GRANTED && check2 == PackageManager.PERMISSION_GRANTED && check3 == PackageManager.PERMISSION_GRANTED){
				Log.e("RoubAAA","三个权限都有了……");
				//通知AS权限是OK的
				Extension.dispatchEventForAs("Received_Permission_Status", "granted");
			}else{
				Log.e("RoubAAA","进入ACTIVITY……");
				//统一在Activity中处理请求运行时权限的问题
				Intent intent = new Intent();
				intent.setClass(freContext.getActivity(), CheckPermissionActivity.class);
				freContext.getActivity().startActivity(intent);
			}

		}


		return null;
	}

}
