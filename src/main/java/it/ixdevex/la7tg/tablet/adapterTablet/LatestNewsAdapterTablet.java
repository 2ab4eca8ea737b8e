/*
 * Feeds an ExpandableListView from the static FeaturedNewsTablet.latestNewsData. getGroupCount and
 * getGroupView read its issues and issuesLabelVector. getChildView builds the single child of each
 * group as a horizontally scrolling row, with one inflated card per news. Each card starts on the
 * placeholder image until ImageDownloaderTablet fills it from the eip_url address built for that
 * thumbnail, and a tap calls setupNews on the activity. Nothing is held between calls, so the
 * adapter shows whatever latestNewsData contains when the list asks.
 */
package it.ixdevex.la7tg.tablet.adapterTablet;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.tablet.activityTablet.LatestNewsActivityTablet;
import it.ixdevex.la7tg.tablet.dataTablet.ConfigDataTablet;
import it.ixdevex.la7tg.tablet.dataTablet.FeaturedNewsData;
import it.ixdevex.la7tg.tablet.dataTablet.FeaturedNewsTablet;
import it.ixdevex.la7tg.tablet.dataTablet.LatestNewsDataTablet;
import it.ixdevex.la7tg.tablet.utilTablet.ImageDownloaderTablet;

/**
 * The latest-news issues as groups, labelled as in the list; each group has one child, a horizontal
 * strip of its news, and a tap on a news previews it in the activity. The issues are read from
 * FeaturedNewsTablet.latestNewsData each time, so the home's update shows once it is notified.
 */
public class LatestNewsAdapterTablet extends BaseExpandableListAdapter {
	private LayoutInflater layoutInflater;
	private LatestNewsActivityTablet latestNewsActivity;

	public LatestNewsAdapterTablet(LatestNewsActivityTablet latestNewsActivity, LatestNewsDataTablet latestNewsData) {
		layoutInflater = LayoutInflater.from(latestNewsActivity);
		this.latestNewsActivity = latestNewsActivity;
	}

	/**
	 * getChild returns null and getChildId returns 0: each group has exactly one child, so
	 * groupPosition alone identifies it.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
							 View convertView, ViewGroup parent) {
		// A new scroll view and row are built on every call and convertView is not used, so every
		// expansion inflates its cards again and starts their image downloads again.
		HorizontalScrollView hsv = new HorizontalScrollView(latestNewsActivity);
		hsv.setHorizontalScrollBarEnabled(false);
		LinearLayout lr = new LinearLayout(latestNewsActivity);
		lr.setOrientation(LinearLayout.HORIZONTAL);
		for (final FeaturedNewsData.News news : FeaturedNewsTablet.latestNewsData.issues.elementAt(groupPosition)) {
			View v = layoutInflater.inflate(R.layout.latest_news_itemtablet, null);
			// Widths come from the parent's measured width, with the integer division done first.
			// For a 1000 px parent, a card is 1000/5*2 = 400 px wide, so two and a half cards fit
			// across. Before the parent is measured its width is 0, and so is every card's.
			v.setLayoutParams(new RelativeLayout.LayoutParams(parent.getMeasuredWidth()/5*2, RelativeLayout.LayoutParams.WRAP_CONTENT));
			ImageView image = (ImageView) v.findViewById(R.id.image);
			ImageView play = (ImageView) v.findViewById(R.id.play);
			ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			((TextView) v.findViewById(R.id.title)).setText(news.title);
			// For the same 1000 px parent, the thumbnail is 1000/9*2 = 222 px wide and 1000/6 =
			// 166 px high; that width is also sent as the image-width below.
			image.setLayoutParams(new FrameLayout.LayoutParams(parent.getMeasuredWidth()/9*2, parent.getMeasuredWidth()/6));
			image.setImageResource(R.drawable.placeholder_smalltablet);
			// A news whose video is the empty string hides the play icon.
			play.setVisibility(news.video.equals("") ? View.GONE : View.VISIBLE);
			// The thumbnail address is percent-encoded with Uri.encode before it replaces the
			// [encoded-image-url] token of the eip_url template; the [image-width] token then
			// receives the computed pixel width.
			String imageUrl = ConfigDataTablet.eip_url.replace("[encoded-image-url]", Uri.encode(news.thumbnail));
			ImageDownloaderTablet.start(imageUrl.replace("[image-width]", Integer.toString(parent.getMeasuredWidth()/9*2)), image, progressBar);
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// news is declared final so that the anonymous listener can capture it, and
					// each card keeps its own item.
					latestNewsActivity.setupNews(news);
				}
			});
			lr.addView(v);
		}
		hsv.addView(lr);
		return hsv;
	}

	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	public Object getGroup(int groupPosition) {
		return null;
	}

	public int getGroupCount() {
		return FeaturedNewsTablet.latestNewsData.issues.size();
	}

	/**
	 * Ids are just positions, and hasStableIds returns false, so the list does not rely on ids
	 * staying the same across data changes.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Unlike the children, group rows reuse convertView, and the label and indicator are reset
		// on each call.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.group_rowtablet, null);
		}
		((TextView) convertView.findViewById(R.id.tvGroupName)).setText(FeaturedNewsTablet.latestNewsData.issuesLabelVector.elementAt(groupPosition));
		ImageView indicator = (ImageView) convertView.findViewById(R.id.indicator);
		// The indicator points down for an expanded group and right for a collapsed one.
		indicator.setImageResource(isExpanded ? R.drawable.downtablet : R.drawable.righttablet);
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Children are not selectable; taps reach each card through its own click listener.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
