/*
 * Hosts the tablet home screen: a tab host with a featured-news tab and a latest-news tab, an info
 * button that opens a reusable WebView dialog, and a live button that picks between two player
 * activities. While the activity is resumed, a Timer runs a check once a minute. When
 * IfModifiedSinceTablet.isUpdated returns true, checkUpdate refetches the latest-news feed and
 * every category feed missing from the shared cache. It stores the results in static fields of
 * FeaturedNewsTablet, which the tab activities read. onCreate must run first, since it creates the
 * dialog that showInfoDialog and onSaveInstanceState use.
 */
package it.ixdevex.la7tg.tablet.activityTablet;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.ads.BannerEngine;
import it.ixdevex.la7tg.ads.BannerLoader;
import it.ixdevex.la7tg.tablet.dataTablet.ConfigDataTablet;
import it.ixdevex.la7tg.tablet.dataTablet.FeaturedNewsData;
import it.ixdevex.la7tg.tablet.dataTablet.FeaturedNewsTablet;
import it.ixdevex.la7tg.tablet.dataTablet.LiveTablet;
import it.ixdevex.la7tg.tablet.handlerTablet.FeaturedNewsHandlerTablet;
import it.ixdevex.la7tg.tablet.handlerTablet.LatestNewsHandlerTablet;
import it.ixdevex.la7tg.tablet.utilTablet.HttpManagerTablet;
import it.ixdevex.la7tg.tablet.utilTablet.IfModifiedSinceTablet;
import it.ixdevex.la7tg.tablet.utilTablet.ImageDownloaderTablet;
import it.ixdevex.la7tg.tablet.utilTablet.TextUtilitiesTablet;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HomeActivityTablet extends TabActivity {

	private TabHost tabHost;
	/**
	 * Created once in onCreate and reused; showInfoDialog replaces its content on each call, and
	 * onSaveInstanceState records whether it is showing.
	 */
	private Dialog dialog;
	private Button info;
	private Button live;
	/**
	 * Set in onResume; each resume cancels the previous timer before replacing it, and onDestroy
	 * cancels the last one.
	 */
	private Timer timer;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintablet);

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageDownloaderTablet.initialize(this.getString(R.string.cache_name));
		ImageDownloaderTablet.setThreadPoolSize(1);
		BannerEngine.init(this);
		tabHost = getTabHost();
		info = (Button) findViewById(R.id.info);
		info.setTextColor(Color.GRAY);
		info.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showInfoDialog();
			}
		});

		live = (Button) findViewById(R.id.live);
		live.setTextColor(Color.GRAY);
		live.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The Flash player is used only when all three hold: the flag is set, the plugin
				// check passes and the flash URL is non-null; any other case falls back to the
				// RTSP player.
				if (LiveTablet.isFlashEnabled && FeaturedNewsActivityTablet.isFlashPluginInstalled(HomeActivityTablet.this) && (LiveTablet.flashUrl != null)) {
					startActivity(new Intent(HomeActivityTablet.this, LiveActivityTablet.class));
				} else {
					startActivity(new Intent(HomeActivityTablet.this, LiveRTSPActivityTablet.class));
				}
			}
		});

		// Home
		Intent homeIntent = new Intent(this, FeaturedNewsActivityTablet.class);
		// Tabs are indexed in the order they are added, so the featured tab is index 0, which
		// setCurrentTab(0) selects below.
		setupTab(getString(R.string.tab_home), homeIntent);

		// Main News
		Intent videoIntent = new Intent(this, LatestNewsActivityTablet.class);
		setupTab(getString(R.string.tab_video), videoIntent);

		// Set default tab
		tabHost.setCurrentTab(0);

		new BannerLoader(this, 1).start();

	}

	/**
	 * The tag doubles as the tab's label text, and the activity named by the intent becomes the
	 * tab content.
	 */
	private void setupTab(final String tag, Intent content) {
		final View tabview = createTabView(tabHost.getContext(), tag);
		TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(tabview).setContent(content);
		tabHost.addTab(tabSpec);
	}

	private static View createTabView(final Context context, final String text) {
		// Inflated with no parent, so the layout parameters of the tabtablet root are not applied
		// here; TabHost attaches the view as the indicator.
		View view = LayoutInflater.from(context).inflate(R.layout.tabtablet, null);
		TextView tv = (TextView) view.findViewById(R.id.tab);
		tv.setText(text);
		return view;
	}

	@Override
	public void onAttachedToWindow() {

		try {

			Method meth = TabActivity.class.getMethod("onAttachedToWindow", String.class);
			try {
				meth.invoke(super.getClass(), null);
			} catch (Exception e) {
			}
		} catch (NoSuchMethodException e) {
		}

		Window window = getWindow();
		// Switches the window to a 32-bit RGBA pixel format once it is attached.
		window.setFormat(PixelFormat.RGBA_8888);

	}

	private void showInfoDialog() {
		// Setting the content on every call rebuilds the views, so each opening gets a fresh
		// WebView and client.
		dialog.setContentView(R.layout.infodialogtablet);
		dialog.setCanceledOnTouchOutside(true);

		RelativeLayout left = (RelativeLayout) dialog.findViewById(R.id.left);

		left.setGravity(Gravity.CENTER_VERTICAL);

		WebView html_info = (WebView) dialog.findViewById(R.id.html_info);

		html_info.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = html_info.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
		html_info.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is consumed, since true is always returned, so the WebView never
				// navigates; http and https links open in an external viewer, and other schemes
				// are dropped.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}
		});
		// The HTML is the config message under key infocosti, passed through
		// TextUtilitiesTablet.escape before loading.
		html_info.loadData(TextUtilitiesTablet.escape(ConfigDataTablet.messages.get("infocosti")), "text/html", "utf-8");

		dialog.show();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Stop the timer of a previous resume so checks don't pile up
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// Fixed-rate schedule: the first run is immediate, then one run every 60000 ms.
		// TimerTask.run executes on the Timer's own thread, so the blocking HTTP calls in
		// checkUpdate stay off the UI thread.
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				if (IfModifiedSinceTablet.isUpdated(System.currentTimeMillis())) {
					checkUpdate();
				}
			}
		}, 0, 1000 * 60);
	}

	/**
	 * Reloads FeaturedNewsTablet.latestNewsData, rebuilds listCategories from categoriesId, then
	 * fetches each category not already in cacheData. The categories parsed here are added to the
	 * shared cache.
	 */
	private void checkUpdate() {
		Log.d("TASK", "TASK");
		HttpGet request_news;
		HttpResponse response_news;

		// First step, the uncut-edition list. A non-200 status, an IOException or a parse error
		// here is swallowed and leaves latestNewsData as it was, and the category pass below still
		// runs.
		request_news = new HttpGet(ConfigDataTablet.uncut_edition_list_url);

		try {
			response_news = HttpManagerTablet.execute(request_news);

			if (response_news.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				HttpEntity entity = response_news.getEntity();
				InputStream is = entity.getContent();

				// getContentLength returns -1 when the length is unknown, so only a body with a
				// declared positive length is parsed.
				if (entity.getContentLength() > 0) {

					SAXParserFactory spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					SAXParser sp;
					try {
						sp = spf.newSAXParser();

						XMLReader xr = sp.getXMLReader();
						LatestNewsHandlerTablet sxmlhandler = new LatestNewsHandlerTablet();
						xr.setContentHandler(sxmlhandler);

						InputSource inputSource = new InputSource(is);

						xr.parse(inputSource);
						is.close();
						// Assigned only after parse returns without an exception.
						FeaturedNewsTablet.latestNewsData = sxmlhandler.getData();

					} catch (ParserConfigurationException e) {

					} catch (SAXException e) {

					}

				}
			}
		} catch (IOException e) {

		}

		// Created lazily on the first pass; later passes keep what the map already holds.
		if (FeaturedNewsTablet.cacheData == null) {
			FeaturedNewsTablet.cacheData = new HashMap<String, FeaturedNewsData>();
		}

		// listCategories is replaced by a new list on each pass, filled in the enumeration order
		// of categoriesId; capacity() only sizes the backing array.
		FeaturedNewsTablet.listCategories = new ArrayList<String>(ConfigDataTablet.categoriesId.capacity());

		Enumeration<String> keys = ConfigDataTablet.categoriesId.elements();

		while (keys.hasMoreElements()) {
			FeaturedNewsTablet.listCategories.add(keys.nextElement());
		}

		// Results gather in this local map and reach the shared cache in one putAll at the end.
		final HashMap<String, FeaturedNewsData> cacheData = new HashMap<String, FeaturedNewsData>();

		try {
			for (int i = 0; i < FeaturedNewsTablet.listCategories.size(); i++) {
				final String id = FeaturedNewsTablet.listCategories.get(i).toString();

				// Only ids absent from the shared cache are fetched, so once an id is cached this
				// method never fetches it again.
				if (!FeaturedNewsTablet.cacheData.containsKey(id)) {

					HttpGet request_in_depth = new HttpGet(ConfigDataTablet.in_depth_list_url.replace("[Category_ID]", id));

					HttpResponse response_in_depth = HttpManagerTablet.execute(request_in_depth);

					if (response_in_depth.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						HttpEntity entity = response_in_depth.getEntity();
						InputStream is = entity.getContent();

						if (entity.getContentLength() > 0) {

							SAXParserFactory spf = SAXParserFactory.newInstance();
							spf.setNamespaceAware(true);
							SAXParser sp;
							try {
								sp = spf.newSAXParser();

								XMLReader xr = sp.getXMLReader();
								FeaturedNewsHandlerTablet sxmlhandler = new FeaturedNewsHandlerTablet();
								xr.setContentHandler(sxmlhandler);

								InputSource inputSource = new InputSource(is);

								xr.parse(inputSource);
								is.close();
								FeaturedNewsData data = sxmlhandler.getData();
								// A null result is not stored, so that id stays absent and is
								// fetched again on the next pass.
								if (data != null) {
									cacheData.put(id, data);
								}

							} catch (ParserConfigurationException e) {

							} catch (SAXException e) {

							}

						}
					}
				}
			}

			// An IOException on any category jumps past this merge, so nothing parsed during that
			// pass reaches the shared cache.
			if (cacheData.size() > 0) {
				FeaturedNewsTablet.cacheData.putAll(cacheData);
			}
		} catch (IOException e) {

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

		// Reopens the info dialog if it was showing when the state was saved; the key must match
		// the one written in onSaveInstanceState.
		if (savedInstanceState.getBoolean("InfoDialog")) {
			showInfoDialog();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("InfoDialog", dialog.isShowing());
	}
}
