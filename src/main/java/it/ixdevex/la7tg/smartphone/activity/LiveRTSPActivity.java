/*
 * Plays the live stream over RTSP in a VideoView; LiveActivity opens it when its Flash probe
 * fails. onCreate picks the banner and wires the player listeners. When Live.liveStatus is "ON" it
 * schedules the same minute poll as LiveActivity and starts CheckTask, which fetches a text
 * response from an address built from Live.rtspUrl and uses its body as the video URI. The
 * prepared listener starts playback and hides the progress bar. A failed fetch or any player error
 * closes the screen with the "liveerr" message.
 */
package it.ixdevex.la7tg.smartphone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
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
import it.ixdevex.la7tg.smartphone.data.Banner;
import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.smartphone.data.Live;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LiveRTSPActivity extends Activity{
	private VideoView video;
	private ProgressBar progressBar;
	/**
	 * Polls the live status on its own thread; cancelled in onDestroy.
	 */
	private Timer timer = new Timer();
	private Handler handler = new Handler();
	private Banner banner;
	/**
	 * True only when the stream was requested; the end-of-live runnable acts only while it is set.
	 */
	private boolean isEnabled;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video);

		// If several banners share Live.bannerId, the last match wins. If none match, the live-off
		// dialog shows the "liveerr" message instead of the banner title.
		for(int i=0;i< ConfigData.banners.size();i++){
			if (Live.bannerId.equals(ConfigData.banners.get(i).getId())){
				banner = ConfigData.banners.get(i);
			}
		}
		
		video = (VideoView) findViewById(R.id.video);
		progressBar = (ProgressBar) findViewById(R.id.video_progress);
		
		// Called only after onPostExecute has set the URI and the player has prepared, so the
		// progress bar stays up while the address is fetched and buffered.
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				progressBar.setVisibility(View.GONE);
			}
		});
		
		// Returning true marks the error as handled, so VideoView shows no dialog of its own; the
		// toast is the only message.
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {	
			public boolean onError(MediaPlayer mp, int what, int extra) {
				finish();
				Toast.makeText(LiveRTSPActivity.this, ConfigData.messages.get("liveerr"), Toast.LENGTH_LONG).show();
				return true;
			}
		});
		
		if (Live.liveStatus.equals("ON")){
			isEnabled = true;
			// First check after one minute, then every minute; the timer thread only reads the
			// status and posts the toast and finish() to the UI handler.
			timer.scheduleAtFixedRate(new TimerTask(){
			
				
				public void run(){
					if (!Live.liveStatus.equals("ON")){
						handler.post(new Runnable(){									@Override
							public void run(){
								if (isEnabled){
									Toast.makeText(LiveRTSPActivity.this, "La diretta è conclusa", Toast.LENGTH_LONG).show();
									finish();
								}
							} 
						});
					}
				}
					}, 1000*60, 1000*60);
			new CheckTask().execute();
		} else {
			isEnabled = false;
			new AlertDialog.Builder(this)
						   .setTitle(R.string.notify)
						   .setMessage(banner != null ? banner.getTitle() : ConfigData.messages.get("liveerr"))
			               .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
	
								
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
									finish();
								}
			            	})
			            .show();
		}
	}

	/**
	 * doInBackground returns the whole body of a 200 response, read with IOUtils.toString, or null
	 * for any other status or a caught exception. That body, not the requested address, is the
	 * stream URI.
	 */
	private class CheckTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params){
			String ret = null;
			HttpClient _client;
	        HttpGet _httpToMake;
	        HttpResponse resp;
	        
	        _httpToMake = new HttpGet(getUrlByConnectionType());
	        _client = new DefaultHttpClient();
	        
	        try {
				resp = _client.execute(_httpToMake);
				int _responseCode = resp.getStatusLine().getStatusCode();
				 if (_responseCode == HttpURLConnection.HTTP_OK) {
			         ret = IOUtils.toString(resp.getEntity().getContent());
				 }
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, after the body has been read.
				_client.getConnectionManager().shutdown();
			}
			return ret;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result ends the screen with no further fallback.
			if (result != null){
				video.setVideoURI(Uri.parse(result));
				Log.d("VIDEO URL",result);
			}
			else {
				finish();
				Toast.makeText(LiveRTSPActivity.this, ConfigData.messages.get("liveerr"), Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	/**
	 * Fills the "[Coverage]" placeholder in Live.rtspUrl: Wi-Fi switched on gives "120"; otherwise
	 * GPRS or EDGE gives "gprs", UMTS gives "umts", and any other mobile type gives "gprs"
	 * (LiveActivity uses the UMTS address there). For example, the template "a[Coverage]b" on an
	 * HSDPA phone with Wi-Fi off becomes "agprsb".
	 */
	private String getUrlByConnectionType() {
		String url = "";
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		
		if(wifiManager.isWifiEnabled()) {
			Log.d("RETURN","WIFI");
			url = Live.rtspUrl.replace("[Coverage]", "120");
		} else {
			if(tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS) {
				Log.d("RETURN","GPRS");
				url = Live.rtspUrl.replace("[Coverage]", "gprs");
			} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE) {
				Log.d("RETURN","GPRS");
				url = Live.rtspUrl.replace("[Coverage]", "gprs");
			} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
				Log.d("RETURN","UMTS");
				url = Live.rtspUrl.replace("[Coverage]", "umts");
			} else {
				Log.d("RETURN","GPRS");
				url = Live.rtspUrl.replace("[Coverage]", "gprs");
			}
		}
		return url;
		
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops the poll, so it does not keep running for a closed screen.
		this.timer.cancel();
		super.onDestroy();
	}
}
