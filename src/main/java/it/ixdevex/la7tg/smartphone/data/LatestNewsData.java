/*
 * Collects news items into labelled groups. createIssues runs once and creates the outer list and
 * the label list. For each group, createIssuesData starts an inner list; each item then goes
 * through createIssue, the setters and addIssue; and addIssuesData appends the inner list, while
 * addLabel records that group's label. Items are FeaturedNewsData.News objects, and their titles
 * are stored without unescaping.
 */
package it.ixdevex.la7tg.smartphone.data;

import java.util.Vector;

public class LatestNewsData {
  
  private String appName = "";
  private String version = "";
  private String buildDate = "";
  
  public static class Issue {
    
    public String id = "";
    public String title = "";
    public String thumbnail = "";
    public String video = "";
    public String videoUrl = "";
    
    // ctor
    public Issue(String id) {
      this.id = id;
    }
    
  } // class Issue
  
  private static FeaturedNewsData.News issue;
  
  private Vector<FeaturedNewsData.News> issuesDataVector;

  /**
   * Group i lines up with label i in issuesLabelVector only if addLabel and addIssuesData are each
   * called once per group.
   */
  public Vector<Vector<FeaturedNewsData.News>> issues;
  
  public Vector<CharSequence> issuesLabelVector;

  // ctor
  public LatestNewsData(String appName, String version, String buildDate) {
    this.appName = appName;
    this.version = version;
    this.buildDate = buildDate;
  }
  
  public void addTitle(String title) {
    issue.title = title;
  }
  
  public void addThumbnail(String thumbnail) {
    issue.thumbnail = thumbnail;
  }
  
  public void addVideo(String video) {
    issue.video = video;
  }
  
  public void createIssues() {
    issuesLabelVector = new Vector<CharSequence>();
    issues = new Vector<Vector<FeaturedNewsData.News>>();
  }
  
  public void createIssuesData() {
    issuesDataVector = new Vector<FeaturedNewsData.News>();
  }
  
  public void createIssue(String id) {
    issue = new FeaturedNewsData.News(id);
  }

  public void addLabel(String label) {
    issuesLabelVector.add(label);
  }
  
  public void addIssuesData() {
    // Adds the inner list itself, so createIssuesData must run before the next group, or that
    // group's items would join this list.
    issues.add(issuesDataVector);
  }
  
  public void addIssue() {
    issuesDataVector.add(issue);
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
