/*
 * Starts RecordActivity after storing the first ActionScript argument as Extension.CurPath and the
 * second, an int, as Extension.TimeTotal. ShowVideoActivity later builds the thumbnail path from
 * CurPath. If reading either argument throws, nothing is launched; CurPath may already be set when
 * only the second read fails. ActionScript always receives null.
 */
package com.dalrodor.tuiliur.function;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.dalrodor.tuiliur.Extension;
import com.dalrodor.tuiliur.RecordActivity;

public class StartVideoFunction implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            //获得第一个参数，也就是视频保存地址
            // Both statics are set before RecordActivity starts.
            Extension.CurPath = args[0].getAsString();
            Extension.TimeTotal = args[1].getAsInt();
  
            Intent intent = new Intent();
            intent.setClass(context.getActivity(), RecordActivity.class);
            context.getActivity().startActivity(intent);
            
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
