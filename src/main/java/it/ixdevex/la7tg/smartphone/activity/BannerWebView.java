/*
 * Shows the page named by the "weburl" intent extra in a WebView with no title bar, but only after
 * a separate blocking HTTP GET to the same address returns 200. Page load progress drives the
 * window progress bar. Any failure shows a non-cancelable dialog whose button closes the activity:
 * a missing extra, a protocol or I/O error, or a status other than 200.
 */
package it.ixdevex.la7tg.smartphone.activity;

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

public class BannerWebView extends Activity {

	private WebView webView;

	public void setupLocalViews() {
		webView = (WebView) findViewById(R.id.bannerwebview);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Both window features must be requested before setContentView, otherwise
		// requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		requestWindowFeature(Window.FEATURE_PROGRESS); 

		setContentView(R.layout.bannerwebview);

		setupLocalViews();

		webView.getSettings().setJavaScriptEnabled(true);

		final Activity activity = this;
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// WebChromeClient reports 0 to 100 while setProgress expects 0 to 10000, so 45
				// percent becomes 4500.
				activity.setProgress(progress * 100);
			}

		});

		webView.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			}

		});

		Intent intent = getIntent();
		// The URL is fetched once here only to read its status code; on 200 the WebView then
		// requests it again itself.
		if (intent.getStringExtra("weburl") != null) {
			HttpGet get = new HttpGet(intent.getStringExtra("weburl"));
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = null;
			try {
				response = httpclient.execute(get);
			} catch (ClientProtocolException e) {
				showAlert();
				// Returning right away keeps the status check below from reading a null response.
				return;
			} catch (IOException e) {
				showAlert();
				return;
			}
			httpclient.getConnectionManager().shutdown();
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				webView.loadUrl(intent.getStringExtra("weburl"));
			} else {
				showAlert();
			}

			webView.canGoBackOrForward(5);
		} else {
			showAlert();
		}

	}

	private void showAlert() {
	
		// Not cancelable, so the dialog stays until Ok is pressed, and Ok always finishes this
		// activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("C'\u00e8 stato un problema di connessione al server. Riprovare")
		.setCancelable(false)
		.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				BannerWebView.this.finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		
	}

}
