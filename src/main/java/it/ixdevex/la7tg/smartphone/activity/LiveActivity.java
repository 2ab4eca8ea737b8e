/*
 * Plays the live stream in a full-screen WebView with JavaScript and plugins on, and hands over to
 * LiveRTSPActivity when the stream address does not answer with HTTP 200. onCreate picks the
 * configured banner and builds the WebView. When Live.liveStatus is "ON" it checks for the Flash
 * plugin, schedules a once-a-minute poll that closes the screen once the status changes, and
 * starts CheckTask. CheckTask probes the address from getUrlByConnectionType off the UI thread,
 * then either loads it or switches to the RTSP player. When the status is not "ON", a dialog shows
 * the banner title and closes the screen when dismissed.
 */
package it.ixdevex.la7tg.smartphone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.smartphone.data.Banner;
import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.smartphone.data.Live;
import it.ixdevex.la7tg.tablet.activityTablet.FeaturedNewsActivityTablet;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LiveActivity extends Activity
{
	/**
	 * The timer's own thread runs the status poll; it is cancelled both on the back key and in
	 * onDestroy.
	 */
	private Timer timer = new Timer();
	/**
	 * Created with the activity, so posted work runs on the thread that created the activity
	 * rather than on the timer thread; the toast and finish() below are sent through it.
	 */
	private Handler handler = new Handler();
	private WebView webView;
	private Banner banner;
	/**
	 * True only when Flash playback was set up; the end-of-live runnable acts only while it is
	 * set.
	 */
	private boolean isEnabled;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// If several banners share Live.bannerId, the last match wins. If none match, banner stays
		// null and the live-off dialog shows the "liveerr" message instead of its title.
		for(int i=0;i< ConfigData.banners.size();i++){
			if (Live.bannerId.equals(ConfigData.banners.get(i).getId())){
				banner = ConfigData.banners.get(i);
			}
		}
		
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollContainer(false);
		webView.setBackgroundColor(Color.BLACK);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY );
		// Returning true consumes every touch, so the page can neither be scrolled nor tapped.
		webView.setOnTouchListener(new View.OnTouchListener(){

			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}	
		});
		
		webView.setOnKeyListener(new View.OnKeyListener()
		{

			
			// Returning false leaves the back key to the default handling, which still closes the
			// activity after the WebView and timer are released here.
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					webView.destroy();
					timer.cancel();
				}
				return false;
			}
		});
		
		// The status is read once here; afterwards only the minute poll reads it again.
		if (Live.liveStatus.equals("ON")){
			/* CHECKING FLASH PLUGIN PRESENCE */
			if (!FeaturedNewsActivityTablet.isFlashPluginInstalled(this))
			{
				// finish() only marks the activity to close: onCreate goes on, so the toast still
				// shows and setContentView still runs below.
				isEnabled = false;
				finish();
				Toast.makeText(this, ConfigData.messages.get("liveerr"), Toast.LENGTH_LONG).show();
			} else {
				isEnabled = true;
				// First run after 1000*60 ms (one minute), then every minute. The poll only reads
				// the status on the timer thread and posts the toast and finish() to the handler.
				timer.scheduleAtFixedRate(new TimerTask(){
			
				
					public void run(){
						if (!Live.liveStatus.equals("ON")){
							handler.post(new Runnable(){									
								
								public void run(){
									if (isEnabled){
										Toast.makeText(LiveActivity.this, "La diretta è conclusa", Toast.LENGTH_LONG).show();
										finish();
									}
								} 
							});
						}
					}
						}, 1000*60, 1000*60);
				new CheckTask().execute();
			}
		} else {
			// No timer is scheduled on this path, so only the dialog's close button ends the
			// screen.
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

		// Runs on every path, including after finish(), so the WebView is the content behind the
		// dialog too.
		setContentView(webView);		
	}
    
    /**
     * doInBackground returns true only for status 200; any other status, or a protocol or I/O
     * exception (printed), yields false. The finally block shuts the client's connection manager
     * down on every path.
     */
    private class CheckTask extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Void... params){
			HttpClient _client;
	        HttpGet _httpToMake;
	        HttpResponse resp;
	        
	        // The address is worked out here on the background thread and again in onPostExecute,
	        // so if the network changes in between, the loaded address can differ from the probed
	        // one.
	        _httpToMake = new HttpGet(getUrlByConnectionType());
	        _client = new DefaultHttpClient();
	        
	        try {
				resp = _client.execute(_httpToMake);
				int _responseCode = resp.getStatusLine().getStatusCode();
				 if (_responseCode == HttpURLConnection.HTTP_OK) return true; 
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				_client.getConnectionManager().shutdown();
			}
			
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The user may have left while the probe ran: then nothing is loaded or started.
			if (isFinishing()) {
				return;
			}
			if (result){
				webView.loadUrl(getUrlByConnectionType());
			}
			else {
				// Any failed probe hands over to the RTSP player, which runs its own check.
				finish();
				startActivity(new Intent(LiveActivity.this,LiveRTSPActivity.class));
			}
		}
    }
	
	/**
	 * Picks the flashUrl key from the network: Wi-Fi switched on (not necessarily connected) gives
	 * "live_120"; otherwise GPRS or EDGE gives "live_gprs", and UMTS or any other mobile type
	 * gives "live_umts". For example, an EDGE phone with Wi-Fi off loads "live_gprs".
	 */
	private String getUrlByConnectionType() {
		String url = "";
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		
		if(wifiManager.isWifiEnabled()) {
			Log.d("RETURN","WIFI");
			url = Live.flashUrl.get("live_120");
		} else {
			if(tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS) {
				Log.d("RETURN","GPRS");
				url = Live.flashUrl.get("live_gprs");
			} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE) {
				Log.d("RETURN","GPRS");
				url = Live.flashUrl.get("live_gprs");
			} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
				Log.d("RETURN","UMTS");
				url = Live.flashUrl.get("live_umts");
			} else {
				Log.d("RETURN","GPRS");
				url = Live.flashUrl.get("live_umts");
			}
		}
		return url;
	}
	
	@Override
	protected void onDestroy() {
		// Also runs after the back key has destroyed the WebView and cancelled the timer, so both
		// calls happen a second time on that path.
		webView.destroy();
		this.timer.cancel();
		super.onDestroy();
	}
}
