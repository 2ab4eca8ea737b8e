package it.ixdevex.la7tg.smartphone.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TabHost;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.ads.BannerEngine;
import it.ixdevex.la7tg.ads.BannerLoader;
import it.ixdevex.la7tg.smartphone.util.ImageDownloader;

import java.lang.reflect.Method;

/**
 * Main screen with four tabs (featured, flash, latest news, info), each hosting its own activity.
 */
public class HomeActivity extends TabActivity {

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, or the feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.main);

		// Inizializzo la cache delle immagini
		ImageDownloader.initialize(getString(R.string.cache_name));
		BannerEngine.init(this);
		
		setTabs();
		
		new BannerLoader(this, 2).start();

	}

	/** Creo i Tab della Main App*/
	private void setTabs() {

		// Instantiate a TabHost object from the layout
		TabHost tabHost = getTabHost();

		// Create an Intent to launch an Activity for the tab (to be reused)
		Intent intent = null;

		// Initialize a TabSpec for each tab and add it to the TabHost
		intent = new Intent(this, FeaturedNewsActivity.class);
		// Tab indexes follow the addTab order: 0 featured, 1 flash, 2 latest, 3 info. The "tab"
		// intent extra picks one, and 0 is the default.
		tabHost.addTab(tabHost
		.newTabSpec("featuredNews")
		.setIndicator(
				getString(R.string.tab_featured_news),
				getResources().getDrawable(R.xml.featured_news_icon))
		.setContent(intent));

		intent = new Intent(this, FlashNewsActivity.class);
		tabHost.addTab(tabHost
		.newTabSpec("flashNews")
		.setIndicator(
				getString(R.string.tab_flash_news),
				getResources().getDrawable(R.xml.flash_news_icon))
				.setContent(intent));

		intent = new Intent(this, LatestNewsActivity.class);
		tabHost.addTab(tabHost
		.newTabSpec("latestNews")
		.setIndicator(
				getString(R.string.tab_latest_news),
				getResources().getDrawable(R.xml.latest_news_icon))
				.setContent(intent));

		intent = new Intent(this, InfoActivity.class);
		tabHost.addTab(tabHost
		.newTabSpec("info")
		.setIndicator(
				getString(R.string.tab_info),
				getResources().getDrawable(R.xml.info_icon))
				.setContent(intent));

		// Setto il colore di background per i vari Tab
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

			// Runs after all four tabs are added, because the loop covers only the children that
			// exist at this point.
			tabHost.getTabWidget().getChildAt(i)
			.setBackgroundResource(R.xml.tab_background_selector);
			
		}

		// Setto la tab correntemente selezionata
		tabHost.setCurrentTab(getIntent().getIntExtra("tab", 0));

	}

	public void onAttachedToWindow() {

		try {
			Method meth = TabActivity.class.getMethod("onAttachedToWindow",
					new Class[] { String.class });
			try {
				meth.invoke(super.getClass(), null);
			} catch (Exception ex) {
				Log.e("HomeActivity.onAttachedToWindow",
						"Exception = " + ex, ex);
			}
		} catch (NoSuchMethodException ex) {
		}

		// Switch the window to a 32-bit RGBA format once it is attached.
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);

	}

}
