package com.huawei.bocar_driver;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's web engine (set for all tests in robolectric.properties): a page load finishes once,
 * with onPageFinished on the main thread; "javascript:" calls are kept in order.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {
	@RealObject
	private WebView view;
	private String page;
	private final List<String> scripts = new ArrayList<>();
	private int shown;

	@Implementation
	@Override
	protected void loadUrl(final String url) {
		// Lets the base shadow record the URL as well.
		super.loadUrl(url);
		// Scripts do not replace the page and never fire onPageFinished.
		if (url.startsWith("javascript:")) {
			scripts.add(url.substring("javascript:".length()));
			return;
		}
		page = url;
		// Posted, not called, so onPageFinished runs only when the main looper runs. That is after
		// loadUrl returns, as a real load would finish.
		new Handler(Looper.getMainLooper()).post(() -> {
			WebViewClient client = getWebViewClient();
			if (client != null) {
				client.onPageFinished(view, url);
			}
		});
	}

	/** The page loaded last (not a script). */
	public String page() {
		return page;
	}

	/** Every script run on the page, oldest first. */
	public List<String> scripts() {
		// A copy, so later scripts do not change a list a caller holds.
		return new ArrayList<>(scripts);
	}

	/** The scripts run since the last call. */
	public List<String> newScripts() {
		// shown is the count already returned. The next call starts from there.
		List<String> fresh = new ArrayList<>(scripts.subList(shown, scripts.size()));
		shown = scripts.size();
		return fresh;
	}
}
