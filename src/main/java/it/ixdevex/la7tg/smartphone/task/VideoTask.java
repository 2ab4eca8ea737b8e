/*
 * Resolves the playable address of a news video and opens it in VideoActivity. If the item has no
 * videoUrl yet, doInBackground fetches a text resource built from news.video and takes its first
 * non-empty line. The result is stored back on the news item. onPostExecute then swaps the ".3gp"
 * ending for a suffix chosen by connection type, or shows a toast when no address was found.
 */
package it.ixdevex.la7tg.smartphone.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.smartphone.activity.VideoActivity;
import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.smartphone.data.FeaturedNewsData;
import it.ixdevex.la7tg.smartphone.util.HttpManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class VideoTask extends AsyncTask<Void, Void, String>{  
	
	private Activity activity;
	private FeaturedNewsData.News news;
	
    public VideoTask(Activity activity, FeaturedNewsData.News news){
    	this.activity = activity;
    	this.news = news;
    }
    
    public void onPreExecute(){
		ProgressBar progressBar = (ProgressBar)activity.findViewById(R.id.featured_news_progress);
		// The progress bar is shown only when a network lookup follows; an item with a known URL
		// opens the video directly.
		if (!progressBar.isShown()  && news.videoUrl.equals("")){
			progressBar.setVisibility(View.VISIBLE);
		}
    }
	
	public String doInBackground(Void... params) {	
		
		Log.d("VIDEO URL1", news.videoUrl);
		
		// The result is written into the shared news item, so a later task for the same item skips
		// the request.
		if(news.videoUrl.equals("")){
			String tempUrl = ConfigData.baseurl_video.replace("[ContentID_Coverage]", news.video);
			HttpGet get = new HttpGet (tempUrl);
			try {
				HttpResponse response = HttpManager.execute(get);
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
		            InputStream input = entity.getContent(); 
		           
		            BufferedReader br = new BufferedReader(new InputStreamReader(input));
		           
		            String line;
		            // The first non-empty line becomes the URL. If every line is empty, or the
		            // status is not 200, videoUrl stays "" and onPostExecute shows the toast.
		            while ( (line = br.readLine()) != null ) {
		            	Log.d("VideoTask.doInBackground", "line = "+line);
		              	if (!line.equals("")) {
		            		news.videoUrl = line;
		            		break;
		            	}
		            	
		            }
		            br.close();
		            input.close();
				}
				
			} catch (IOException e) {
				Log.e("VideoTask.doInBackground","IOException = "+e, e);
			}
		}
		
		return news.videoUrl;
	}
		                 

	@Override
	public void onPostExecute(String videoUrl) {
		
			ProgressBar progressBar = (ProgressBar)activity.findViewById(R.id.featured_news_progress);
			if (progressBar.isShown()){
				progressBar.setVisibility(View.INVISIBLE);
			}
			
			if(!videoUrl.equals("")){
				Intent video = new Intent(activity, VideoActivity .class);						
				String connectionString = getVideoUrlByConnectionType(activity);
				// replace substitutes every ".3gp": on EDGE, ".../clip.3gp" becomes
				// ".../clip_edge_android.3gp".
				video.putExtra("videoUrl", videoUrl.replace(".3gp", connectionString));
				activity.startActivity(video);
			} else {
				Toast.makeText(activity.getApplicationContext(), "Problema nello scaricamento delle informazioni", Toast.LENGTH_LONG).show();
				
			}
		
	}			
	
	/**
	 * Wi-Fi is checked first, and an enabled radio is enough even when it is not connected. Mobile
	 * types not listed, such as LTE, keep the "_gprs_android.3gp" default.
	 */
	private String getVideoUrlByConnectionType(Context context){
		TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
		WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		String toReturn = "_gprs_android.3gp";
		
		if (wifi.isWifiEnabled()){
			toReturn = "_120_android.3gp";
		} else {
			if(telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS) {
				toReturn = "_gprs_android.3gp";
			} else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE) {
				toReturn = "_edge_android.3gp";
			} else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
				toReturn = "_umts_android.3gp";
			} else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA
					|| telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA
					|| telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA) {
				toReturn = "_120_android.3gp";
			}
		}
		
		return toReturn;
	}

}
