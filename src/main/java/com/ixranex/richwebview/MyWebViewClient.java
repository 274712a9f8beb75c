/*
 * Forwards one web view's load events and errors to the extension as JSON strings carrying the
 * view's id, and can hold back navigations for the host to approve. When listening is on,
 * shouldOverride blocks a navigation, remembers its URL and reports PAGE_STARTING.
 * continueLoadingTheURL then sets a one-shot flag and reloads that URL. After every finished page,
 * a bridge script is injected into the document.
 */
package com.ixranex.richwebview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import org.json.JSONObject;

public class MyWebViewClient extends WebViewClient {

    private MyWebView _webview;
    /**
     * Set through set_isListeningToPageStartingEvent; while it is false, every navigation proceeds
     * without a PAGE_STARTING event.
     */
    private boolean _isListeningToPageStartingEvent = false;
    private boolean _shouldContinueLoadingTheURL = false;
    private String _urlToBeLoaded;

    public MyWebViewClient(MyWebView webview) {
        _webview = webview;
    }

    /**
     * Show messages sent from the extension in the standard output
     *
     * @param msg the message that you want to be shown
     */
    private void toTrace(String msg) {
        com.myflashlab.dependency.overrideAir.MyExtension.toTrace(ExConst.ANE_NAME, getClass().getSimpleName(), msg);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default WebViewClient implementation cancels the load, so this method only adds a
        // report of the error.
        super.onReceivedSslError(view, handler, error);

        // JSONObject.put declares JSONException, so each dispatch is wrapped, and a failure only
        // traces its message.
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", _webview.getId());
            obj.put("error", error.toString());

            MyExtension.toDispatch(ExConst.ERROR_SSL, obj.toString());

        } catch (Exception e) {
            toTrace(e.getMessage());
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        try {
            JSONObject obj = new JSONObject();
            obj.put("id", _webview.getId());
            obj.put("error", error.getErrorCode() + ": " + error.getDescription());

            MyExtension.toDispatch(ExConst.ERROR, obj.toString());

        } catch (Exception e) {
            toTrace(e.getMessage());
        }
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap favicon) {
        // Clearing the one-shot flag here keeps an approval from outliving the load it was meant
        // for.
        _shouldContinueLoadingTheURL = false;
        super.onPageStarted(webview, url, favicon);
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", _webview.getId());
            obj.put("url", url);

            MyExtension.toDispatch(ExConst.PAGE_STARTED, obj.toString());

        } catch (Exception e) {
            toTrace(e.getMessage());
        }
    }


    @Override
    public void onPageFinished(WebView webview, String url) {
        // Injection is requested before PAGE_FINISHED is sent, so the bridge script load is
        // already under way when the host hears the page is done.
        injectJS();

        super.onPageFinished(webview, url);

        try {
            JSONObject obj = new JSONObject();
            obj.put("id", _webview.getId());
            obj.put("url", url);

            MyExtension.toDispatch(ExConst.PAGE_FINISHED, obj.toString());

        } catch (Exception e) {
            toTrace(e.getMessage());
        }
    }

    private boolean shouldOverride(String url) {
        boolean overridden = false;
        toTrace("shouldOverrideUrlLoading");

        toTrace("shouldOverrideUrlLoading, _isListeningToPageStartingEvent: " + _isListeningToPageStartingEvent);
        toTrace("shouldOverrideUrlLoading, _shouldContinueLoadingTheURL: " + _shouldContinueLoadingTheURL);

        // Example: listening is on and a link to page B is tapped; the flag is false, so B is
        // stored, PAGE_STARTING is sent and returning true stops the load. After
        // continueLoadingTheURL the flag is true, and the next check clears it and returns false.
        if (!_isListeningToPageStartingEvent) {
            overridden = false;
        } else {
            // the user wants us to notify him when url is starting to be loaded.
            if (_shouldContinueLoadingTheURL) {
                // the user want us to continue loading the url. So we should reset the flag and ignore this event.
                _shouldContinueLoadingTheURL = false;
                overridden = false;
            } else {
                _urlToBeLoaded = url;

                try {
                    JSONObject obj = new JSONObject();
                    obj.put("id", _webview.getId());
                    obj.put("url", _urlToBeLoaded);

                    MyExtension.toDispatch(ExConst.PAGE_STARTING, obj.toString());

                } catch (Exception e) {
                    toTrace(e.getMessage());
                }

                overridden = true;
            }
        }

        return overridden;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest request) {
        // Both overloads funnel into shouldOverride, so the request-based one on API 21 and up and
        // the String one on older releases behave the same.
        return shouldOverride(request.getUrl().toString());
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        return shouldOverride(url);
    }

    private void injectJS() {
        toTrace("injectJS... BEGIN");

        try {
            // The bridge script is passed in base64, decoded in the page with atob, and then
            // appended to head as a script element so it runs in the page's own context.
            String js = "javascript:(function() {"
                    + "var parent = document.getElementsByTagName('head').item(0);"
                    + "var script = document.createElement('script');"
                    + "script.type = 'text/javascript';"
                    + "script.innerHTML = window.atob('"
                    + _webview.getBridgeJsBase64()
                    + "');"
                    + "parent.appendChild(script)"
                    + "})()";

            _webview.loadUrl(js);
        } catch (Exception e) {
            toTrace(e.getMessage());
        }

        toTrace("injectJS... END");
    }

    public void set_isListeningToPageStartingEvent(boolean value) {
        toTrace("set_isListeningToPageStartingEvent: " + value);
        _isListeningToPageStartingEvent = value;
    }

    public void continueLoadingTheURL() {
        // The flag is set before loadUrl so that, if shouldOverride is consulted for this URL, it
        // passes once instead of being intercepted again.
        _shouldContinueLoadingTheURL = true;

        _webview.loadUrl(_urlToBeLoaded);
    }
}
