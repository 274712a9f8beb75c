/*
 * Opens PlayVideoActivity for the video path passed as the first ActionScript argument, carried in
 * the "videoPath" extra. If reading the argument throws one of the caught FRE exceptions, the
 * stack trace is printed and no activity starts. ActionScript always receives null.
 */
package com.dalrodor.tuiliur.function;

import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.dalrodor.tuiliur.PlayVideoActivity;

public class PlayVideoFunction implements FREFunction {

    /**
     * Keeps the path from the most recent call.
     */
    String VideoUrl;

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        try {
            //获得第一个参数，也就是视频保存地址
            VideoUrl = freObjects[0].getAsString();
            Log.e("TRoub", VideoUrl);
            Intent intent = new Intent();
            intent.putExtra("videoPath", VideoUrl);
            intent.setClass(freContext.getActivity(), PlayVideoActivity.class);
            freContext.getActivity().startActivity(intent);
        } catch (FRETypeMismatchException e) {
            e.printStackTrace();
        } catch (FREInvalidObjectException e) {
            e.printStackTrace();
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }

        return null;
    }
}
