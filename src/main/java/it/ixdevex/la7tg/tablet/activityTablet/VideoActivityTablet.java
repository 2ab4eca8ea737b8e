/*
 * Plays one video in a VideoView with a media controller and a progress bar that stays visible
 * until the player is prepared. onCreate builds the views, restores any saved position and starts
 * a VideoTask with the intent's "videoUrl" and "video" extras. The task registers the player
 * listeners, then resolves the address off the main thread when none was given. It then picks a
 * file suffix that depends on the current network and hands the address to the VideoView. onPause
 * and onSaveInstanceState keep the playback offset in videoPosition so that the prepared listener
 * can seek back to it.
 */
package it.ixdevex.la7tg.tablet.activityTablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.tablet.dataTablet.ConfigDataTablet;
import it.ixdevex.la7tg.tablet.utilTablet.HttpManagerTablet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class VideoActivityTablet extends Activity {
	private VideoView videoView;
	private ProgressBar progressBar;
	/**
	 * Playback offset in milliseconds; the prepared listener seeks only when it is zero or more,
	 * so the default 0 seeks to the start and -1 skips the seek.
	 */
	private int videoPosition = 0;
	private MediaController mediaController;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("VideoActivityTablet.onCreate", "IN [savedInstanceState]");
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.video);
		progressBar = (ProgressBar) findViewById(R.id.video_progress);
		videoView = (VideoView) findViewById(R.id.video);
		mediaController = new MediaController(this);
		mediaController.setEnabled(false);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController); 

		if (savedInstanceState != null) {
			// -1 is the result when the bundle lacks the key, which makes onPrepared skip seeking.
			videoPosition = savedInstanceState.getInt("video_position", -1);
			Log.d("VideoActivityTablet.onCreate", "videoPosition = " + videoPosition);
		}
		
		// An empty "videoUrl" extra makes the task look the address up from the "video" id
		// instead.
		new VideoTask(getIntent().getStringExtra("videoUrl"), getIntent().getStringExtra("video")).execute();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	protected void onPause() {
		super.onPause();
		// The position must be read before stopPlayback, which ends the playback session;
		// onSaveInstanceState keeps this value when it is positive.
		videoPosition = videoView.getCurrentPosition();
		videoView.stopPlayback();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	protected void onResume() {
		super.onResume();
		progressBar.setVisibility(View.VISIBLE);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	protected void onSaveInstanceState(Bundle outState) {
		// Only a zero or negative position is read again from the view; a positive one captured in
		// onPause is kept.
		if (videoPosition <= 0) {
			videoPosition = videoView.getCurrentPosition();
		}
		outState.putInt("video_position", videoPosition);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Resolves the playable address in the background and passes it to the VideoView on the main
	 * thread.
	 */
	public class VideoTask extends AsyncTask<Void, Void, String> {
		private String videoUrl;
		private String video;
		
		public VideoTask(String videoUrl, String video) {
			this.videoUrl = videoUrl;
			this.video = video;
		}
		
		/**
		 * The listeners are set before onPostExecute gives the view a URI, so they are in place
		 * for its prepare, error and completion callbacks.
		 */
		public void onPreExecute() {
			videoView.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					if (videoPosition >= 0) {
						videoView.seekTo(videoPosition);
					}
					videoView.start();
				      mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				          @Override
				          public void onBufferingUpdate(MediaPlayer mp, int percent) {
				        	 Log.d("BUFFERING",String.valueOf(percent));
				            
				          }
				      });
				}
			});
			videoView.setOnErrorListener( new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					new AlertDialog.Builder(VideoActivityTablet.this).setTitle(R.string.notify).setMessage(ConfigDataTablet.errors.get("ERR003")).setPositiveButton(R.string.go, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {finish();}
					}).show();
					// Returning true marks the error as handled, so the player does not also call
					// the completion listener.
					return true;
				}
			});
			videoView.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					finish();
				}
			});
			super.onPreExecute();
		}
		
		public String doInBackground(Void... v) {
			// Only an empty address triggers the lookup; a non-empty one is returned unchanged.
			if (videoUrl.equals("")) {
				videoUrl = ConfigDataTablet.baseurl_video.replace("[ContentID_Coverage]", video);
				HttpGet clientRequest = new HttpGet(videoUrl);
				try {
					HttpResponse httpResponse = HttpManagerTablet.execute(clientRequest);
					// On a non-200 status or an IOException, videoUrl keeps the address built from
					// the template, and onPostExecute plays that.
					if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity result = httpResponse.getEntity();
						InputStream inputStream = result.getContent();
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
						// The first non-empty line of the body becomes the address, so a body with
						// a blank line followed by an address yields that address.
						for (String line; (line = bufferedReader.readLine()) != null;) {
							Log.d("VideoActivityTablet$VideoTask.doInBackground", "line = " + line);
							if (!line.equals("")) {
								videoUrl = line;
								break;
							}
						}

						bufferedReader.close();
						inputStream.close();
					}
				} catch (IOException e) {
					Log.e("VideoActivityTablet$VideoTask.doInBackground", "IOException = " + e, e);
				}
			}
			return videoUrl;
		}
		
		public void onPostExecute(String videoUrl) {
			// String.replace swaps every ".3gp", so "clip.3gp" with Wi-Fi switched on becomes
			// "clip_120_android.3gp".
			videoView.setVideoURI(Uri.parse(videoUrl.replace(".3gp", getVideoUrlByConnectionType())));
		}
		
		private String getVideoUrlByConnectionType() {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
			String video = "_gprs_android.3gp";
			// Wi-Fi being switched on takes precedence over any mobile type; HSDPA, HSUPA and HSPA
			// share the Wi-Fi suffix, and any unlisted network type keeps the GPRS default.
			if (wifiManager.isWifiEnabled()) {
				video = "_120_android.3gp";
			} else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS) {
				video = "_gprs_android.3gp";
			} else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE) {
				video = "_edge_android.3gp";
			} else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
				video = "_umts_android.3gp";
			} else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA || 
					telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA || 
					telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA) {
				video = "_120_android.3gp";
			}
			return video;
		}
	}
}
