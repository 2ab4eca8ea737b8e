/*
 * Groups news items into labelled issues. createIssues makes the label list and the outer list.
 * For each group, createIssuesData starts an inner list, createIssue and the setters build an
 * item, addIssue appends it, and addIssuesData appends the inner list to issues. Inner lists and
 * items are replaced rather than cleared, so lists already added stay intact.
 */
package it.ixdevex.la7tg.tablet.dataTablet;

import java.util.Vector;

public class LatestNewsDataTablet {
	/**
	 * Static, so the item in progress is shared by every instance.
	 */
	private static FeaturedNewsData.News issue;
	public Vector<CharSequence> issuesLabelVector;
	private Vector<FeaturedNewsData.News> issuesDataVector;
	public Vector<Vector<FeaturedNewsData.News>> issues;
	
	private String appName = "";
	private String version = "";
	private String buildDate = "";

	public LatestNewsDataTablet(String appName, String version, String buildDate) {
		this.appName = appName;
		this.version = version;
		this.buildDate = buildDate;
	}
	
	public static class Issue {
        public String id = "";
        public String title = "";
        public String thumbnail = "";
        public String video = "";
        public String videoUrl = "";
        
        public Issue(String id) {
        	this.id = id;
        }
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
	
	/**
	 * Labels live in their own list; a label matches its group only if both are added in the same
	 * order.
	 */
	public void addLabel(String label) {
		issuesLabelVector.add(label);
	}
	
	public void addIssuesData() {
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
