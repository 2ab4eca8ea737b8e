/*
 * Builds news items the same way as FeaturedNewsData and produces the same News type: createNews,
 * then the setters, then addNews into newsVector, which the caller must create first. The subtitle
 * is stored in halfTitle and the text in description, both unescaped.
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

public class FlashNewsData {
  
  private String appName = "";
  private String version = "";
  private String buildDate = "";
  
  /**
   * Static, so every FlashNewsData instance shares it; it is a different field from the one in
   * FeaturedNewsData.
   */
  private static FeaturedNewsData.News news;
  
  public Vector<FeaturedNewsData.News> newsVector;
  
  // ctor
  public FlashNewsData(String appName, String version, String buildDate) {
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
    news.title = TextUtilities.unescape(title);
  }
  
  public void addSubTitle(String subTitle) {
    news.halfTitle = TextUtilities.unescape(subTitle);
  }

  public void addText(String text) {
    news.description = TextUtilities.unescape(text);
  }
  
  public void addPubDate(String pubDate) {
      
    // On a ParseException the raw text is stored, so pubDate can end up in either the dd.MM.yyyy
    // HH:mm form or the incoming form.
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    try {
      Date date = dateFormat.parse(pubDate);
      Format formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");
      news.pubDate = formatter.format(date);
    } catch (ParseException pex) {
      Log.e("FlashNewsData.addPubDate", "ParseException = " + pex, pex);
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
