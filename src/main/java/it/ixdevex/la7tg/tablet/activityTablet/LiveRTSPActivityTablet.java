/*
 * Plays the live stream over RTSP in a VideoView. When LiveTablet.liveStatus is ON at creation,
 * CheckTask fetches the stream URL in the background, choosing the URL variant by connection type,
 * and hands it to the VideoView, whose prepared listener starts playback. A Timer then checks the
 * status every minute and closes the screen once the status is no longer ON. Any other status
 * shows a dialog with the matching banner's title and closes the activity on dismissal. Playback
 * and fetch errors close the activity and show the liveerr message.
 */
package it.ixdevex.la7tg.tablet.activityTablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.tablet.dataTablet.BannerTablet;
import it.ixdevex.la7tg.tablet.dataTablet.ConfigDataTablet;
import it.ixdevex.la7tg.tablet.dataTablet.LiveTablet;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LiveRTSPActivityTablet extends Activity {

	private VideoView video;
	private ProgressBar progressBar;
	/**
	 * Created along with the activity, so onDestroy can cancel it even when nothing was scheduled.
	 */
	private Timer timer = new Timer();
	private BannerTablet banner;

	/**
	 * True only on the ON path; the end-of-live runnable checks it before closing.
	 */
	private boolean isEnabled;

	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videotablet);

		// Keeps the last banner whose id equals LiveTablet.bannerId, or null when none matches.
		for (int i = 0; i < ConfigDataTablet.banners.size(); i++) {
			if (LiveTablet.bannerId.equals(ConfigDataTablet.banners.get(i).getId())) {
				banner = ConfigDataTablet.banners.get(i);
			}
		}

		video = (VideoView) findViewById(R.id.video);
		progressBar = (ProgressBar) findViewById(R.id.video_progress);

		progressBar.setVisibility(View.VISIBLE);

		video.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				progressBar.setVisibility(View.GONE);
			}
		});

		video.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				finish();
				Toast.makeText(LiveRTSPActivityTablet.this, ConfigDataTablet.messages.get("liveerr"), Toast.LENGTH_LONG).show();

				// Returning true marks the error as handled, so the VideoView's own error dialog
				// and the completion callback are skipped.
				return true;
			}
		});

		if (LiveTablet.liveStatus.equals("ON")) {
			isEnabled = true;
			// First check after 60000 ms, then one every 60000 ms; the check runs on the Timer
			// thread, so the toast and finish are posted to the UI thread through handler.
			timer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					if (!LiveTablet.liveStatus.equals("ON")) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (isEnabled) {
									Toast.makeText(LiveRTSPActivityTablet.this, "La diretta è conclusa", Toast.LENGTH_LONG).show();
									finish();
								}
							}
						});
					}
				}
			}, 1000 * 60, 1000 * 60);

			new CheckTask().execute();
		} else {
			isEnabled = false;
			// Without a matching banner, the "liveerr" message stands in for its title.
			new AlertDialog.Builder(this)
					.setTitle(R.string.notify)
					.setMessage(banner != null ? banner.getTitle() : ConfigDataTablet.messages.get("liveerr"))
					.setNegativeButton(R.string.close, new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
							finish();
						}
					}).show();
		}
	}

	private class CheckTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			// Runs off the UI thread; the response body is taken as the playable stream URL.
			HttpGet request = new HttpGet(getUrlByConnectionType());
			HttpClient httpClient = new DefaultHttpClient();

			try {
				HttpResponse response = httpClient.execute(request);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// A non-200 status or an exception falls through to null, which onPostExecute
					// turns into finish plus the liveerr toast.
					return IOUtils.toString(response.getEntity().getContent());

				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The client is created on each call, so its connection manager is shut down here
				// on every path.
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				// onPostExecute runs on the UI thread; setting the URI starts preparation, and the
				// prepared listener then starts playback and hides the progress bar.
				video.setVideoURI(Uri.parse(result));
				Log.d("VIDEO URL", result);

			} else {
				finish();
				Toast.makeText(LiveRTSPActivityTablet.this, ConfigDataTablet.messages.get("liveerr"), Toast.LENGTH_LONG).show();
			}

		}

	}

	private String getUrlByConnectionType() {

		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String value = null;
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		// The Wi-Fi branch is taken whenever the radio is enabled, whatever the mobile network
		// type, and puts 120 into [Coverage]. Otherwise EDGE and GPRS map to gprs, UMTS to umts,
		// and every other network type also to gprs.
		if (wifi.isWifiEnabled()) {
			value = LiveTablet.rtspUrl.replace("[Coverage]", "120");
			Log.d("RETURN", "WIFI");
		} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE) {
			value = LiveTablet.rtspUrl.replace("[Coverage]", "gprs");
			Log.d("RETURN", "GPRS");
		} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS) {
			value = LiveTablet.rtspUrl.replace("[Coverage]", "gprs");
			Log.d("RETURN", "GPRS");
		} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
			value = LiveTablet.rtspUrl.replace("[Coverage]", "umts");
			Log.d("RETURN", "UMTS");
		} else {
			value = LiveTablet.rtspUrl.replace("[Coverage]", "gprs");
			Log.d("RETURN", "GPRS");
		}

		return value;

	}

	@Override
	protected void onDestroy() {
		// Stops further status checks once the activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}
}
