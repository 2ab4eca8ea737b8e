/*
 * Builds a list of news items one call at a time, as a parser would drive it. createNews starts an
 * item, the add* setters fill its fields, and addNews appends it to newsVector. The item under
 * construction sits in a static field shared by every instance, so each item must be finished
 * before the next createNews. Titles, half titles and descriptions are unescaped, and dates are
 * reformatted.
 */
package it.ixdevex.la7tg.tablet.dataTablet;

import android.util.Log;

import it.ixdevex.la7tg.tablet.utilTablet.TextUtilitiesTablet;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class FeaturedNewsData {
	private static News news;
	private String appName = "";
	private String version = "";
	private String buildDate = "";
	/**
	 * Not created by this class; it must be assigned before addNews is called.
	 */
	public Vector<News> newsVector;
	public String breakingNews = "";
	public static class News {
        public String id = "";
        public String title = "";
        public String halfTitle = "";
        public String description = "";
        public String pubDate = "";
        public String category = "";
        public String thumbnail = "";
        public String video = "";
        public String videoUrl = "";
        
        public News(String id) {
        	this.id = id;
        }
	}
	
	public FeaturedNewsData(String appName, String version, String buildDate) {
		this.appName = appName;
		this.version = version;
		this.buildDate = buildDate;
	}
	
	public void createNews(String id) {
		news = new News(id);
	}
	
	public void addNews() {
		newsVector.add(news);
	}
	
	public void addTitle(String title) {
		news.title = TextUtilitiesTablet.unescape(title);
	}

	public void addHalfTitle(String halfTitle) {
		news.halfTitle = TextUtilitiesTablet.unescape(halfTitle);
	}
	
	public void addDescription(String description) {
		news.description = TextUtilitiesTablet.unescape(description);
	}
	
	/**
	 * Turns "2012-03-05 14:30:00" into "05.03.2012 14:30". Text that fails to parse is logged and
	 * stored unchanged.
	 */
	public void addPubDate(String pubDate) {
		Date date = null;
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = dateFormat.parse(pubDate);
			dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
			news.pubDate = dateFormat.format(date);
		} catch (ParseException e) {
			Log.e("FeaturedNewsData.addPubDate", "ParseException = " + e, e);
			news.pubDate = pubDate;
		}
	}
	
	public void addCategory(String category) {
		news.category = category;
	}
	
	public void addThumbnail(String thumbnail) {
		news.thumbnail = thumbnail;
	}

	public void addVideo(String video) {
		news.video = video;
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
