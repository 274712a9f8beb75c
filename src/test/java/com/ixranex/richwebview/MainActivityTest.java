/*
 * Checks the rich web view extension's test screen under Robolectric. Each test loads MyExtension
 * into a Start host, starts MainActivity, and clicks btn1 to btn3 to build a web view placed on
 * screen inside its own FrameLayout. Each test then calls the view's WebViewClient or JavaScript
 * interface directly and compares what the host records, each event being its code followed by a
 * space and a JSON level carrying the view's id. Log traces tagged with ExConst.ANE_NAME show what
 * the screen did.
 */
package com.ixranex.richwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import air.com.gfty.qjxx.Start;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Start air = new Start();
	private MainActivity screen;

	@Before
	public void startScreen() throws Exception {
		air.load(MyExtension.class.getName());
		// setup() runs the activity through create, start and resume, so its buttons are ready to
		// click.
		screen = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private List<String> traces() {
		List<String> traces = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExConst.ANE_NAME)) {
			traces.add(item.msg);
		}
		return traces;
	}

	/** btn1, btn2 and btn3: a new web view instance, put on screen. */
	private MyWebView addWebView() {
		// The three clicks must come in this order; only after btn3 does the new view appear as
		// the last child of the content view.
		screen.findViewById(R.id.btn1).performClick();
		screen.findViewById(R.id.btn2).performClick();
		screen.findViewById(R.id.btn3).performClick();
		ViewGroup content = screen.findViewById(android.R.id.content);
		FrameLayout frame = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
		return (MyWebView) frame.getChildAt(0);
	}

	private WebViewClient client(MyWebView webView) {
		return shadowOf(webView).getWebViewClient();
	}

	@Test
	public void theButtonsCreateAWebViewAndPutItOnScreenInItsFrame() {
		MyWebView webView = addWebView();
		// The first instance gets id 0, which every event below carries.
		assertEquals(0, webView.getId());
		assertTrue(traces().contains("MainActivity: new instance id: 0"));

		FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) ((FrameLayout) webView.getParent()).getLayoutParams();
		// Left and top margins are 0 and 700, and the frame is 1000 by 1000.
		assertEquals(Arrays.asList(0, 700, 1000, 1000), Arrays.asList(frame.leftMargin, frame.topMargin, frame.width, frame.height));

		screen.findViewById(R.id.btn4).performClick();
		assertTrue(traces().contains("MainActivity: btn4"));
	}

	@Test
	public void pageStartedAndFinishedAreDispatchedAndFinishedInjectsTheBridge() {
		MyWebView webView = addWebView();
		client(webView).onPageStarted(webView, "https://example.com/", null);
		client(webView).onPageFinished(webView, "https://example.com/");

		assertEquals(Arrays.asList("onPageStarted {\"id\":0,\"url\":\"https:\\/\\/example.com\\/\"}",
				"onPageFinished {\"id\":0,\"url\":\"https:\\/\\/example.com\\/\"}"), air.events);
		// Once the page has finished, the view loads a javascript: URL that decodes the bridge
		// script from base64 with window.atob.
		String injected = shadowOf(webView).getLastLoadedUrl();
		assertTrue(injected, injected.startsWith("javascript:") && injected.contains("window.atob('" + webView.getBridgeJsBase64() + "')"));
	}

	@Test
	public void errorsAndSslErrorsAreDispatched() throws Exception {
		MyWebView webView = addWebView();
		WebResourceError error = new WebResourceError() {
			@Override
			public int getErrorCode() {
				return WebViewClient.ERROR_HOST_LOOKUP;
			}

			@Override
			public CharSequence getDescription() {
				return "host lookup";
			}
		};
		// a request for a part of the page, not its main frame
		WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
		// An error on such a request is still dispatched to ActionScript.
		client(webView).onReceivedError(webView, request, error);
		SslError sslError = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("a", "b", "", ""), "https://example.com/");
		client(webView).onReceivedSslError(webView, new SslErrorHandler(), sslError);

		assertEquals(2, air.events.size());
		// ERROR_HOST_LOOKUP is -2, so the message reads "-2: host lookup".
		assertEquals("onError {\"id\":0,\"error\":\"-2: host lookup\"}", air.events.get(0));
		assertTrue(air.events.get(1).startsWith("onSslError "));
		JSONObject ssl = new JSONObject(air.events.get(1).substring("onSslError ".length()));
		assertEquals(0, ssl.getInt("id"));
		// The SSL event's error field is the SslError's own toString().
		assertEquals(sslError.toString(), ssl.getString("error"));
	}

	@Test
	public void navigationIsNotBlockedWhileNobodyListens() {
		MyWebView webView = addWebView();
		// Returning false lets the WebView load the URL itself; nothing is dispatched while no one
		// listens for page starts.
		assertFalse(client(webView).shouldOverrideUrlLoading(webView, "https://example.com/next"));
		assertTrue(air.events.isEmpty());
	}

	@Test
	public void whileListeningANavigationIsHeldUntilContinueLoadingTheURL() {
		MyWebView webView = addWebView();
		MyWebViewClient client = (MyWebViewClient) client(webView);
		client.set_isListeningToPageStartingEvent(true);

		// While listening, each new URL is held back by returning true, and onPageStarting is
		// dispatched in its place.
		assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/next"));
		assertEquals(Arrays.asList("onPageStarting {\"id\":0,\"url\":\"https:\\/\\/example.com\\/next\"}"), air.events);

		client.continueLoadingTheURL();
		// continueLoadingTheURL loads the held URL into the view.
		assertEquals("https://example.com/next", shadowOf(webView).getLastLoadedUrl());
		// The URL just released passes through, while any other URL is held again.
		assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/next"));
		assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/other"));
	}

	@Test
	public void aMessageFromThePageReachesActionScript() throws Exception {
		MyWebView webView = addWebView();
		((MyWebView) shadowOf(webView).getJavascriptInterface(MyWebView.JS_INTERFACE)).postMessage("hello");
		assertEquals(Arrays.asList("onReceivedMessage {\"id\":0,\"message\":\"hello\"}"), air.events);
	}
}
