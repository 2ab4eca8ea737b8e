/*
 * Shows the store page in a WebView: it inflates the tim_store layout, finds its html_store view
 * and loads ConfigData.is_old_version_link, the value the last phone config parse stored there.
 */
package it.ixdevex.la7tg.smartphone.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.smartphone.data.ConfigData;

/**
 * Store page for a new version of the app, opened from the old-version alert: shows the config's
 * link in the WebView.
 */
public class TimStoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tim_store);
		WebView webView = (WebView) findViewById(R.id.html_store);
		webView.loadUrl(ConfigData.is_old_version_link);
	}
}
