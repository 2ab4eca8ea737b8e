/*
 * Tab screen listing featured news for the category chosen in a spinner; each selection starts a
 * FeaturedNewsTask with that category's id. It also publishes static image width strings derived
 * from the screen width, and holds a per-instance cacheData map. Two banners coexist. An inflated
 * stub's ImageView is passed to BannerEngine on resume, and null is passed in its place on pause.
 * An animated TimBanner view sends a background hit to the banner's count URI each time its
 * animation ends.
 */
package it.ixdevex.la7tg.smartphone.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.ads.BannerEngine;
import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.smartphone.data.FeaturedNewsData;
import it.ixdevex.la7tg.smartphone.data.TimBanner;
import it.ixdevex.la7tg.smartphone.task.FeaturedNewsTask;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FeaturedNewsActivity extends Activity {
    
	/**
	 * Maps string keys to FeaturedNewsData; onCreate creates it empty when it is still null.
	 */
	public HashMap<String,FeaturedNewsData> cacheData = null;

	/**
	 * Static, so each onCreate overwrites the values seen by every reader; they hold pixel counts
	 * as strings.
	 */
	public static String smallImageWidth;
	public static String mediumImageWidth;
	public static String largeImageWidth;
	
	/**
	 * Id of the current category, set from categoriesId on each spinner selection; empty until the
	 * first one.
	 */
	public String categorySelected = "";
	
	private AnimationSet bannerIn;
	private TimBanner banner;
	private ImageView bannerImageView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.d("FeaturedNewsActivity", "onCreate");
       
        setContentView(R.layout.featured_news);
        
        bannerImageView = (ImageView)findViewById(R.id.bannerimage);
        bannerImageView.setVisibility(View.GONE);
        
        bannerIn = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.bannerin);
        bannerIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The view is visible only while the animation runs: shown at start and hidden
				// again at the end.
				bannerImageView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				bannerImageView.setVisibility(View.GONE);
				// Each completed banner animation sends one count request.
				new BannerCountTask().execute();
			}
		});

		if (cacheData == null){
			cacheData = new HashMap<String, FeaturedNewsData> ();
		}

		// Integer division for small and medium but a double for large: on a 480 px wide screen
		// these give "120", "160" and "192.0".
		smallImageWidth = String.valueOf(this.getResources().getDisplayMetrics().widthPixels/4);
		mediumImageWidth = String.valueOf(this.getResources().getDisplayMetrics().widthPixels/3);
		largeImageWidth = String.valueOf(this.getResources().getDisplayMetrics().widthPixels * 0.4);
		
        Spinner categories = (Spinner) findViewById(R.id.categories);
        // categoriesLabel and categoriesId are parallel lists, so one spinner position picks both
        // the shown label and the id sent to the task.
        ArrayAdapter<CharSequence> categoriesAdapter = new ArrayAdapter<CharSequence> (this,android.R.layout.simple_spinner_item,ConfigData.categoriesLabel);
        categoriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categories.setAdapter(categoriesAdapter);

        // Preselects the "News Principali" entry when present; otherwise the spinner keeps its
        // first item.
        if (ConfigData.categoriesLabel.contains("News Principali")){
			categories.setSelection(ConfigData.categoriesLabel.indexOf("News Principali"));
        }
        
        categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
					categorySelected = ConfigData.categoriesId.get(position);
					// A new task starts on every selection; earlier tasks are not cancelled here.
					new FeaturedNewsTask(FeaturedNewsActivity.this).execute(categorySelected);
				}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        
        // The stub is inflated once here, so onResume can look up the banner image inside it on
        // every resume.
        mBannerStub = ((ViewStub) findViewById(R.id.stub)).inflate();
    }
    
	
	private class BannerCountTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground (Void... params){
	    	
	    	// No request is made when the count URI is null or empty.
	    	if (banner.getCountUri()!= null && !banner.getCountUri().equals("")){
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(banner.getCountUri());
				try {
					// The response is ignored and both exceptions are swallowed, so a failed count
					// is silent; the connection manager is shut down either way.
					httpclient.execute(httpGet);
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}
				httpclient.getConnectionManager().shutdown();
	    	}
			return null;
		}
	}
	
    View mBannerStub;
    ImageView mBannerImageView;
    
    @Override
	protected void onResume() {
		super.onResume();
		mBannerImageView =(ImageView) mBannerStub.findViewById(R.id.iv_banner_image);
		BannerEngine.getInstance().showBanner(mBannerImageView);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the TimBanner animation and hides its view, then gives BannerEngine null instead
		// of this screen's image view; onResume hands the view back.
		bannerIn.reset();
		bannerImageView.setVisibility(View.GONE);
		BannerEngine.getInstance().setImageView(null);
	}
    
}
