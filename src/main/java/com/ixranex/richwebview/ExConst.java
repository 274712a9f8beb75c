/*
 * Event codes that MyExtension.toDispatch passes as the code of a status event; the level carries
 * the event's data.
 */
package com.ixranex.richwebview;

public class ExConst {
    public static final String ANE_NAME = "com.ixranex.richwebview";

    /** Event codes sent to ActionScript. */
    public static final String PAGE_STARTING = "onPageStarting";
    public static final String PAGE_STARTED = "onPageStarted";
    public static final String PAGE_FINISHED = "onPageFinished";
    public static final String ERROR = "onError";
    public static final String ERROR_SSL = "onSslError";
    /**
     * Its level is the JSON object with "id" and "message" that MyWebView.postMessage builds.
     */
    public static final String RECEIVED_MESSAGE = "onReceivedMessage";
}
