/*
 * Feeds an expandable list in which every group expands into a single horizontally scrolling strip
 * of news cards. Group 1 is the flash news strip, built from FeaturedNewsTablet.flashNewsData.
 * Every other group shows one category from featuredNewsData, found by name through
 * FeaturedNewsTablet.listCategories. The constructor shifts the category labels so that "Flash
 * News" sits at index 1, which keeps the group titles aligned with the child lookup. Tapping a
 * card passes its News item to FeaturedNewsActivityTablet.setFeaturedNews.
 */
package it.ixdevex.la7tg.tablet.adapterTablet;

import android.content.Context;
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
import it.ixdevex.la7tg.tablet.activityTablet.FeaturedNewsActivityTablet;
import it.ixdevex.la7tg.tablet.dataTablet.ConfigDataTablet;
import it.ixdevex.la7tg.tablet.dataTablet.FeaturedNewsData;
import it.ixdevex.la7tg.tablet.dataTablet.FeaturedNewsTablet;
import it.ixdevex.la7tg.tablet.utilTablet.ImageDownloaderTablet;

import java.util.Map;

public class FeaturedNewsAdapterTablet extends BaseExpandableListAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Keyed by the category names held in FeaturedNewsTablet.listCategories; each entry supplies
	 * one group.
	 */
	public Map<String, FeaturedNewsData> featuredNewsData;
	private FeaturedNewsActivityTablet featuredNewsActivity;
	
	/**
	 * One slot more than there are labels, leaving room for the inserted "Flash News" title.
	 */
	public final String[] arrGroupelements = new String[ConfigDataTablet.categoriesLabel.size()+1];
	private Context myContext;
	private HorizontalScrollView hsv;
	
	public FeaturedNewsAdapterTablet(FeaturedNewsActivityTablet featuredNewsActivity, Context c, Map<String, FeaturedNewsData> featuredNewsData) {
		layoutInflater = LayoutInflater.from(c);
		this.featuredNewsActivity = featuredNewsActivity;
		this.featuredNewsData = featuredNewsData;
		myContext = c;
		// Because the array is one longer than the list, toArray sets the slot after the last
		// label, index size, to null; the loop below then overwrites it.
		ConfigDataTablet.categoriesLabel.toArray(arrGroupelements);
		
		//casella vuota della flash news
		for ( int i = 0; i < arrGroupelements.length; i++){
			if (arrGroupelements.length-i == 1)
				arrGroupelements[1] = "Flash News";
			else{
				arrGroupelements[arrGroupelements.length-i-1]= arrGroupelements[arrGroupelements.length-i-1-1];
			}
		}
		
	}

	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Builds a fresh strip on every call and ignores convertView; hsv is replaced each time.
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, 
							 View convertView, ViewGroup parent) {
		
		View v;
		int s;
		hsv = new HorizontalScrollView(myContext);
		hsv.setHorizontalScrollBarEnabled(false);
		LinearLayout lr= new LinearLayout(myContext);
	 	lr.setOrientation(LinearLayout.HORIZONTAL);
		
		// Group 1 holds flash news; the categories occupy every other position.
		if(groupPosition==1){
		for (s = 0; s < FeaturedNewsTablet.flashNewsData.newsVector.size(); s++) {
			v = layoutInflater.inflate(R.layout.featured_news_itemtablet, null);
			// Item width is 2/5 of the parent. The integer division runs first, so a 1000px parent
			// gives 400px items.
			v.setLayoutParams(new RelativeLayout.LayoutParams(parent.getMeasuredWidth()/5*2, RelativeLayout.LayoutParams.WRAP_CONTENT));
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) v.findViewById(R.id.image);
			holder.play = (ImageView) v.findViewById(R.id.play);
			holder.pubDate = (TextView) v.findViewById(R.id.pub_date);
			holder.title = (TextView) v.findViewById(R.id.title);
			holder.halfTitle = (TextView) v.findViewById(R.id.half_title);
			holder.category = (TextView) v.findViewById(R.id.category);
			holder.progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			// Flash items start with the progress bar hidden and show the placeholder image.
			holder.progressBar.setVisibility(View.GONE);
			v.setTag(holder);
			final FeaturedNewsData.News featuredNews = FeaturedNewsTablet.flashNewsData.newsVector.get(s);
			holder.title.setText(featuredNews.title);
			holder.pubDate.setText(featuredNews.pubDate);
			String imageUrl = ConfigDataTablet.eip_url.replace("[encoded-image-url]", Uri.encode(featuredNews.thumbnail));
			holder.halfTitle.setText(featuredNews.halfTitle);
			if (!featuredNews.category.equals("")) {
				holder.category.setText("in: category" + featuredNews.category);
			} else {
				holder.category.setVisibility(View.GONE);
			}
			// The thumbnail is 2/9 of the parent wide and 1/6 high, so a 1000px parent gives 222
			// by 166; that width also fills [image-width] in the URL.
			holder.image.setLayoutParams(new FrameLayout.LayoutParams(parent.getMeasuredWidth()/9*2, parent.getMeasuredWidth()/6));
			holder.image.setImageResource(R.drawable.placeholder_smalltablet);
			imageUrl = imageUrl.replace("[image-width]", Integer.toString(parent.getMeasuredWidth()/9*2));
			if (!featuredNews.video.equals("")) {
				holder.play.setImageResource(R.drawable.play_smalltablet);
				holder.play.setVisibility(View.VISIBLE);
			} else {
				holder.play.setVisibility(View.GONE); 
			}
	 	
			// The loop index is copied into a final variable so the click listener can fetch the
			// same item later.
			final int pos = s;
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//popola la vista di dettaglio
					featuredNewsActivity.setFeaturedNews(FeaturedNewsTablet.flashNewsData.newsVector.get(pos));
				}
			});
			lr.addView(v);
		}
		}
		else{
		// Group 0 maps to category 0, and group n of 2 or more maps to category n-1, skipping slot
		// 1. For example, group 3 reads listCategories.get(2), which matches the shifted labels.
		for (s = 0; s < featuredNewsData.get(FeaturedNewsTablet.listCategories.get(groupPosition>0?groupPosition-1:0)).newsVector.size(); s++) {
			v = layoutInflater.inflate(R.layout.featured_news_itemtablet, null);
			v.setLayoutParams(new RelativeLayout.LayoutParams(parent.getMeasuredWidth()/5*2, RelativeLayout.LayoutParams.WRAP_CONTENT));
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) v.findViewById(R.id.image);
			holder.play = (ImageView) v.findViewById(R.id.play);
			holder.pubDate = (TextView) v.findViewById(R.id.pub_date);
			holder.title = (TextView) v.findViewById(R.id.title);
			holder.halfTitle = (TextView) v.findViewById(R.id.half_title);
			holder.category = (TextView) v.findViewById(R.id.category);
			holder.progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			v.setTag(holder);
			final FeaturedNewsData.News featuredNews = featuredNewsData.get(FeaturedNewsTablet.listCategories.get(groupPosition>0?groupPosition-1:0)).newsVector.elementAt(s);
			holder.title.setText(featuredNews.title);
			holder.pubDate.setText(featuredNews.pubDate);
			String imageUrl = ConfigDataTablet.eip_url.replace("[encoded-image-url]", Uri.encode(featuredNews.thumbnail));
			holder.halfTitle.setText(featuredNews.halfTitle);
			if (!featuredNews.category.equals("")) {
				holder.category.setText("in: " + featuredNews.category);
			} else {
				holder.category.setVisibility(View.GONE);
			}
			holder.image.setLayoutParams(new FrameLayout.LayoutParams(parent.getMeasuredWidth()/9*2, parent.getMeasuredWidth()/6));
			holder.image.setImageResource(R.drawable.placeholder_smalltablet);
			imageUrl = imageUrl.replace("[image-width]", Integer.toString(parent.getMeasuredWidth()/9*2));
			if (!featuredNews.video.equals("")) {
				holder.play.setImageResource(R.drawable.play_smalltablet);
				holder.play.setVisibility(View.VISIBLE);
			} else {
				holder.play.setVisibility(View.GONE);
			}
			// Starts the thumbnail download with the sized URL, the image view and this card's
			// progress bar.
			ImageDownloaderTablet.start(imageUrl, holder.image, holder.progressBar);
	 	
			final int pos = s;
			// Same mapping as the loop, captured so the click opens the item from the right
			// category.
			final int groupPos = groupPosition>0?groupPosition-1:0;
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				//popola la vista di dettaglio
					featuredNewsActivity.setFeaturedNews(featuredNewsData.get(FeaturedNewsTablet.listCategories.get(groupPos)).newsVector.get(pos));
				}
			});
			lr.addView(v);
		}
		}
		hsv.addView(lr);
		return hsv;
	}

	/**
	 * Each group has exactly one child: the whole horizontal strip.
	 */
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	public Object getGroup(int groupPosition) {
		
		return null;
	}

	
	
	/**
	 * The extra group is flash news, which has no entry in featuredNewsData.
	 */
	public int getGroupCount() {

		return featuredNewsData.size()+1;

	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) { 
		// Group rows reuse convertView, unlike child strips, so only the title and indicator are
		// reset.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.group_rowtablet, null);
		}
		
		TextView tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
	
		// A null slot leaves the title text as it was.
		if (arrGroupelements != null && arrGroupelements[groupPosition] != null) 
			tvGroupName.setText(arrGroupelements[groupPosition]);
		
		//ho inserito il simbolo della freccetta in basso o a destra
		ImageView indicator = (ImageView) convertView.findViewById(R.id.indicator);
		// The indicator arrow points down when the group is expanded and right when it is
		// collapsed.
		if (isExpanded) {
			indicator.setImageResource(R.drawable.downtablet);
		} else {
			indicator.setImageResource(R.drawable.righttablet);
		}
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Taps are handled by each card's own click listener, not by selecting the child row.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**
	 * Each card gets a new holder, stored as its tag.
	 */
	private class ViewHolder {
		private ImageView image;
		private ImageView play;
		private TextView pubDate;
		private TextView title;
		private TextView halfTitle;
		private TextView category;
		private ProgressBar progressBar;
	}
}
