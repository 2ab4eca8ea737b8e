/*
 * Shows one web page, taken from the "weburl" intent extra, full screen in a WebView with
 * JavaScript on and load progress drawn in the window's progress bar. Before loading, onCreate
 * makes a synchronous HTTP GET to the same URL and loads the page only on a 200 reply. A missing
 * URL, a failed request or any other status brings up a non-cancelable alert whose Ok button
 * finishes the activity.
 */
package it.ixdevex.la7tg.tablet.activityTablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.ixdevex.la7tg.R;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BannerWebViewTablet extends Activity {

	private WebView webView;

	/**
	 * This method initializes all the local views.
	 * */
	public void setupLocalViews() {
		webView = (WebView) findViewById(R.id.bannerwebview);

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so both calls precede it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.bannerwebviewtablet);
		setupLocalViews();

		webView.getSettings().setJavaScriptEnabled(true);

		final Activity activity = this;
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// The WebView reports progress as 0 to 100, while Activity.setProgress expects 0
				// to 10000, so 100 maps to 10000, the full bar.
				activity.setProgress(progress * 100);
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});

		Intent intent = getIntent();
		if (intent.getStringExtra("weburl") != null) {

			HttpGet httpGet = new HttpGet(intent.getStringExtra("weburl"));

			// check that the page is reachable before loading it
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = null;
			
			try {
				response = httpclient.execute(httpGet);
			} catch (ClientProtocolException e) {
				// alert for download failure
				showAlert();
			} catch (IOException e) {
				// alert for download failure
				showAlert();
			}
			// The connection manager is shut down whether the request succeeded or threw, and the
			// response body is never read.
			httpclient.getConnectionManager().shutdown();

			// A null response means one of the catch blocks already showed the alert, so the else
			// branch only handles a reply with a status other than 200, and no second alert
			// appears.
			if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				webView.loadUrl(intent.getStringExtra("weburl"));
			}
			else if (response != null) {
		
				showAlert();
			}

			webView.canGoBackOrForward(5);
		} else {
			showAlert();
		}

	}

	/**
	 * setCancelable(false) stops the back key from dismissing the alert, so Ok is the only way
	 * out, and it finishes the activity.
	 */
	private void showAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"C'\u00e8 stato un problema di connessione al server. Riprovare")
				.setCancelable(false)
				.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
