/*
 * A WebView that turns on JavaScript, installs MyWebViewClient and registers itself as the page's
 * Java bridge under JS_INTERFACE. Page script calls the bridge's postMessage, and each message is
 * wrapped with the view's id and dispatched to ActionScript.
 */
package com.ixranex.richwebview;

import android.content.Context;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The extension's web view. Its bridge script, injected when a page finishes, gives the page
 * window.sendToAir(message), which reaches ActionScript as a RECEIVED_MESSAGE event.
 */
public class MyWebView extends WebView {

    public static final String JS_INTERFACE = "RichWebViewBridge";
    /**
     * Defines window.sendToAir, which turns its argument into a string and forwards it as
     * RichWebViewBridge.postMessage(...).
     */
    private static final String BRIDGE_JS = "window.sendToAir = function(message) {"
            + " " + JS_INTERFACE + ".postMessage(String(message)); };";

    public MyWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new MyWebViewClient(this));
        addJavascriptInterface(this, JS_INTERFACE);
    }

    public String getBridgeJsBase64() {
        // NO_WRAP leaves out line breaks, giving one unbroken Base64 string of the script's UTF-8
        // bytes.
        return Base64.encodeToString(BRIDGE_JS.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Only methods with this annotation can be called from page script, and they run on the
     * WebView's bridge thread, not the UI thread.
     */
    @JavascriptInterface
    public void postMessage(String message) throws JSONException {
        JSONObject obj = new JSONObject();
        // The Android view id (View.NO_ID, which is -1, when none was set), which tells messages
        // from several web views apart.
        obj.put("id", getId());
        obj.put("message", message);
        MyExtension.toDispatch(ExConst.RECEIVED_MESSAGE, obj.toString());
    }
}
