/*
 * Collects flash news items using FeaturedNewsData's News type and the same call order. createNews
 * starts an item in a static field shared by every instance, the setters fill it, and addNews
 * appends it to newsVector, which must be assigned first. addSubTitle fills halfTitle and addText
 * fills description.
 */
package it.ixdevex.la7tg.tablet.dataTablet;

import android.util.Log;

import it.ixdevex.la7tg.tablet.utilTablet.TextUtilitiesTablet;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class FlashNewsDataTablet {
	private static FeaturedNewsData.News news;
	public Vector<FeaturedNewsData.News> newsVector;
	
	private String appName = "";
	private String version = "";
	private String buildDate = "";
	
	public FlashNewsDataTablet(String appName, String version, String buildDate) {
		this.appName = appName;
		this.version = version;
		this.buildDate = buildDate;
	}
	
	public void createNews(String id) {
		news = new FeaturedNewsData.News(id);
	}
	
	public void addNews() {
		newsVector.add(news);
	}
	
	public void addTitle(String title) {
		news.title = TextUtilitiesTablet.unescape(title);
	}

	public void addSubTitle(String subtitle) {
		news.halfTitle = TextUtilitiesTablet.unescape(subtitle);
	}
	
	public void addText(String text) {
		news.description = TextUtilitiesTablet.unescape(text);
	}
	
	/**
	 * Reformats "yyyy-MM-dd HH:mm:ss" text as "dd.MM.yyyy HH:mm". On a parse failure it logs and
	 * keeps the raw text.
	 */
	public void addPubDate(String pubDate) {
		Date date = null;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = df.parse(pubDate);
			df = new SimpleDateFormat("dd.MM.yyyy HH:mm");
			news.pubDate = df.format(date);
		} catch (ParseException e) {
			Log.e("FlashNewsDataTablet.addPubDate", "ParseException = " + e, e);
			news.pubDate = pubDate;
		}
	}
	
	public String getAppName() {
		return appName;
	}

	public String getVersion() {
		return version;
	}

	public String getBuildDate() {
		return buildDate;
	}
}
