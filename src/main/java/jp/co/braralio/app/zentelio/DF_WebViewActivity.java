/*
 * Hosts a web page in a landscape activity with close, back, reload and forward buttons, taking
 * the URL and a UI mode from the launching Intent. After each page load a script is injected that
 * calls the JavaScript bridge WebVewJSI, so the page can close the activity by moving to the hash
 * "#close". mailto links go to a mail app instead of loading. Native code is notified when the
 * activity is destroyed.
 */
package jp.co.braralio.app.zentelio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bishopsoft.Presto.SDK.Presto;

public class DF_WebViewActivity extends Activity {

	private static final String TAG = DF_WebViewActivity.class.getSimpleName();
	
	/**
	 * Assigned in onCreate; key handling and the button listeners read it.
	 */
	public WebView mWebView;
	
	/**
	 * Back key events are consumed, including the back key-up; other keys go on as usual. Back
	 * key-down steps back through page history and closes the activity at the first page.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				Log.d(TAG, "WebView Back");
				mWebView.goBack();
			} else {
				Log.d(TAG, "WebView Close");
				finish();
			}
		}
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.d(TAG, "WebView OnCreate");
		
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// Defaults to 1 when the extra is absent; only 0 hides the view below.
		int UIState = intent.getIntExtra("UIState", 1);
		String url = intent.getStringExtra("url");

		setContentView(Presto.getNS("A714AAA3F4D9F934E7D5A4967710D117"));

		if(UIState == 0)
		{
			findViewById(Presto.getNS("F5EB6E0DA4C9F27778F0FC401C77AE7B")).setVisibility(View.GONE);
		}

		// Sensor landscape allows either landscape direction as the device turns.
		int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		Log.d(TAG, "onCreate : Orientation : " + orientation);

		setRequestedOrientation(orientation);
		
		mWebView = findViewById(Presto.getNS("40233528F9EDFBC892C21D2496102F71"));
		
		// Both clients and the bridge are set before the final loadUrl, so the first page already
		// uses them.
		mWebView.setWebViewClient(new InnerWebViewClient());
		
		mWebView.setWebChromeClient(new InnerWebViewChromeClient());
		
		// The name must match the one the injected onhashchange script calls.
		mWebView.addJavascriptInterface(new WebViewJavascriptInterface(), "WebVewJSI");
		
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setDomStorageEnabled(true);
		
		ImageButton btnClose = findViewById(Presto.getNS("D8A91AD7BB10EA6A4246827762A95509"));
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageButton btnBack = findViewById(Presto.getNS("FAE782E98AE063C6EF45086C2C329F4E"));
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the back key, this button does nothing on the first page instead of
				// closing.
				if(mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}
		});

		ImageButton btnReload = findViewById(Presto.getNS("ED9DF6C964BB3C2AD2826702A0CAF4EE"));
		btnReload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWebView.reload();
			}
		});

		ImageButton btnForward = findViewById(Presto.getNS("974824AAA5F921D4185771CC9E45EA95"));
		btnForward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mWebView.canGoForward()) {
					mWebView.goForward();
				}
			}
		});
		
		mWebView.loadUrl(url);
	}

	@Override
	public void finish() {
		
		super.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, whether the close button, the back key or the page script
		// finished the activity.
		nativeAppCloseHttps();
	}
	
	private class WebViewJavascriptInterface {
		
		@JavascriptInterface
		public void finishWebViewActivity() {
			finish();
		}

	}
	
	private class InnerWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;
			// mailto links go to a mail app instead of the WebView. Returning true stops the page
			// load. If no app handles the intent, the link does nothing.
			if (url.startsWith("mailto:")) {
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				try {
					startActivity(it);
				} catch (ActivityNotFoundException e) {
					Log.d(TAG, "No mail app : " + url);
				}
				result = true;
			} else {
				// The default WebViewClient returns false, so the WebView loads every other URL
				// itself.
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		/**
		 * Runs after every page load, so each new page gets the hash handler; it overwrites any
		 * window.onhashchange the page set.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {

			// Close the activity when the page navigates to "#close"
			mWebView.loadUrl("javascript:window.onhashchange = function() { console.log(location.hash); if(location.hash == \"#close\") WebVewJSI.finishWebViewActivity(); };");

			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
			// Shows the error description as a long toast after the default handling.
			Toast.makeText(DF_WebViewActivity.this, "Error : " + description, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Each override only calls super.
	 */
	private class InnerWebViewChromeClient extends WebChromeClient {
		 
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
				long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
			super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
		}
	}
	
	private static native void nativeAppCloseHttps();
}
