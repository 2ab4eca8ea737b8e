/*
 * Builds a list of news items one at a time. createNews starts a fresh News, the add setters fill
 * that current item, and addNews appends it to newsVector, so each item needs calls in that order.
 * Title, half title and description pass through TextUtilities.unescape, while category, thumbnail
 * and video are stored as given. The constructor only records the app name, version and build date
 * that the getters return.
 */
package it.ixdevex.la7tg.smartphone.data;

import android.util.Log;

import it.ixdevex.la7tg.smartphone.util.TextUtilities;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class FeaturedNewsData {
  
  private String appName = "";
  private String version = "";
  private String buildDate = "";
  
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
    
    // ctor
    public News(String id) {
      this.id = id;
    }
    
  } // class News
  
  // ctor
  public FeaturedNewsData(String appName, String version, String buildDate) {
    this.appName = appName;
    this.version = version;
    this.buildDate = buildDate;
  }
  
  /**
   * The item being built is static, so every FeaturedNewsData instance shares it; two instances
   * building at the same time would write into the same News.
   */
  private static News news;

  /**
   * Not created here, so the caller must assign a Vector before the first addNews. addNews appends
   * the object itself, so a setter called after addNews still changes the item already in the
   * list.
   */
  public Vector<News> newsVector;
  public String breakingNews = "";
  
  public void createNews(String id) {
    news = new News(id);
  }
  
  public void addNews() {
    newsVector.add(news);
  }

  public void addTitle(String title) {
    news.title = TextUtilities.unescape(title);
  }
  
  public void addHalfTitle(String halfTitle) {
    news.halfTitle = TextUtilities.unescape(halfTitle);
  }

  public void addDescription(String description) {
    news.description = TextUtilities.unescape(description);
  }

  /**
   * Turns "yyyy-MM-dd HH:mm:ss" into "dd.MM.yyyy HH:mm", e.g. "2012-03-05 10:30:00" becomes
   * "05.03.2012 10:30". Text that cannot be parsed is kept unchanged.
   */
  public void addPubDate(String pubDate) {
      
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    try {
      Date date = dateFormat.parse(pubDate);
      Format formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");
      news.pubDate = formatter.format(date);
    } catch (ParseException pex) {
      Log.e("FeaturedNewsData.addPubDate", "ParseException = " + pex, pex);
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
