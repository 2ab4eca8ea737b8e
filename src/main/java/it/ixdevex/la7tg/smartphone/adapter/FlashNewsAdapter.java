/*
 * Binds flash news items from FlashNewsData to text-only rows with alternating background colors,
 * and opens the tapped item in NewsActivity. The adapter is also the item click listener, so the
 * activity has to register it for clicks as well as for data. The item is handed over through
 * NewsActivity's static news field together with an isFlash extra.
 */
package it.ixdevex.la7tg.smartphone.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.smartphone.activity.FlashNewsActivity;
import it.ixdevex.la7tg.smartphone.activity.NewsActivity;
import it.ixdevex.la7tg.smartphone.data.FeaturedNewsData.News;
import it.ixdevex.la7tg.smartphone.data.FlashNewsData;

/**
 * Gestisce le News flash
 * 
 */
public class FlashNewsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	public FlashNewsData flashNewsData;
	private LayoutInflater layoutInflater;
	private FlashNewsActivity flashNewsActivity;
	
	private int[] colors = {0xffffffff, 0xf7f7f7f7};

	/**
	 * Constructor
	 * 
	 * @param flashNewsActivity
	 * @param flashNewsData
	 */
	public FlashNewsAdapter(FlashNewsActivity flashNewsActivity,  FlashNewsData flashNewsData) {
		this.flashNewsActivity = flashNewsActivity;
		layoutInflater = flashNewsActivity.getLayoutInflater();
		this.flashNewsData = flashNewsData;
	}

	@Override
	public int getCount() {
		// Zero rows when either the data object or its vector is null.
		return ((flashNewsData == null) || (flashNewsData.newsVector == null)) ? 0 : flashNewsData.newsVector.size();
	}

	@Override
	public News getItem(int position) {
		return (flashNewsData.newsVector != null) ? flashNewsData.newsVector.elementAt(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		int pos = position % colors.length;

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.flash_news_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.pubDate	= (TextView)convertView.findViewById(R.id.pub_date);
			viewHolder.title	= (TextView)convertView.findViewById(R.id.title);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The background is set on every bind, not only when a view is inflated, because a
		// recycled view may come from a row of the other parity. For example, row 4 gets
		// colors[0].
		convertView.setBackgroundColor(colors[pos]);

		News news = flashNewsData.newsVector.elementAt(position);
		viewHolder.pubDate.setText(news.pubDate);
		viewHolder.title.setText(news.title);
		
		return convertView;
	}

	private class ViewHolder {
		public TextView pubDate;
		public TextView title;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		News news;
		// Positions past the end fall back to the last item instead of indexing out of range.
		if(position<flashNewsData.newsVector.size()) {
			news = flashNewsData.newsVector.elementAt(position);
		}else {
			news = flashNewsData.newsVector.lastElement();
		}
		Intent i = new Intent(flashNewsActivity, NewsActivity.class);
		// Marks the article as opened from the flash list, for NewsActivity to read.
		i.putExtra("isFlash", true);
		NewsActivity.news = news;
		flashNewsActivity.startActivity(i);
	}
}
