/*
 * Chooses on creation which of three paths the live screen takes, from the static LiveTablet and
 * ConfigDataTablet state that the handlers filled earlier. With liveStatus ON and the plugin
 * installed, CheckTask probes the address chosen by getUrlByConnectionType off the main thread.
 * Its result, delivered on the main thread, either loads that address into the WebView or finishes
 * this screen and starts LiveRTSPActivityTablet. With any other status, an alert shows the matched
 * banner's title, and its close button finishes the activity.
 */
package it.ixdevex.la7tg.tablet.activityTablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.tablet.dataTablet.BannerTablet;
import it.ixdevex.la7tg.tablet.dataTablet.ConfigDataTablet;
import it.ixdevex.la7tg.tablet.dataTablet.LiveTablet;
import it.ixdevex.la7tg.tablet.utilTablet.HttpManagerTablet;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Plays the live stream in a WebView through the Flash plugin. Without the plugin it shows the
 * plugin dialog; when the probe request does not return 200, it hands over to
 * LiveRTSPActivityTablet. With the live OFF, the live banner's title is shown.
 */
public class LiveActivityTablet extends Activity {

	private WebView webView;
	private BannerTablet banner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.livetablet);
		webView = (WebView) findViewById(R.id.webview);
		// The stream page needs JavaScript. A plain WebViewClient keeps navigation inside this
		// WebView instead of handing it to a browser.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());

		// A linear search with no break, so when several banners share the id, the last one wins.
		// banner stays null when none matches, and the alert then shows the liveerr message
		// instead.
		for (int i = 0; i < ConfigDataTablet.banners.size(); i++) {
			if (LiveTablet.bannerId.equals(ConfigDataTablet.banners.get(i).getId())) {
				banner = ConfigDataTablet.banners.get(i);
			}
		}

		// Only the exact string ON plays; any other value, including lowercase on, takes the alert
		// path.
		if (LiveTablet.liveStatus.equals("ON")) {
			if (!FeaturedNewsActivityTablet.isFlashPluginInstalled(this)) {
				FeaturedNewsActivityTablet.showFlashPluginDialog(this, ConfigDataTablet.messages.get("liveerr"));
			} else {
				new CheckTask().execute();
			}
		} else {
			new AlertDialog.Builder(this)
					.setTitle(R.string.notify)
					.setMessage(banner != null ? banner.getTitle() : ConfigDataTablet.messages.get("liveerr"))
					.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
							finish();
						}
					})
					.show();
		}
	}

	/**
	 * Returns true only when the Flash address answers 200.
	 */
	private class CheckTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Any status other than 200, redirects included, counts as failure, and an
				// IOException such as a refused connection also yields false.
				return HttpManagerTablet.execute(new HttpGet(getUrlByConnectionType())).getStatusLine().getStatusCode() == HttpStatus.SC_OK;
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The user may have left while the probe ran: then nothing is loaded or started.
			if (isFinishing()) {
				return;
			}
			if (result) {
				webView.loadUrl(getUrlByConnectionType());
			} else {
				// The screen finishes before RTSP starts, so it leaves the back stack and pressing
				// back in the RTSP player does not return here.
				finish();
				startActivity(new Intent(LiveActivityTablet.this, LiveRTSPActivityTablet.class));
			}
		}
	}

	/**
	 * Wi-Fi enabled picks "live_120", GPRS and EDGE "live_gprs", every other network "live_umts".
	 */
	private String getUrlByConnectionType() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// This checks whether Wi-Fi is switched on, not whether it is connected: with Wi-Fi on and
		// data going over UMTS, live_120 is still returned.
		if (wifiManager.isWifiEnabled()) {
			return LiveTablet.flashUrl.get("live_120");
		} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE) {
			return LiveTablet.flashUrl.get("live_gprs");
		}
		return LiveTablet.flashUrl.get("live_umts");
	}
}
