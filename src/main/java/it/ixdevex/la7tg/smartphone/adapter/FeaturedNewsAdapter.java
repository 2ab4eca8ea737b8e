/*
 * Feeds the featured news list from the FeaturedNewsData vector. Row 0 is drawn as a lead story
 * with a half title, a label and a medium image. Later rows alternate two background colors and
 * use a small image. A ViewHolder kept in each row's tag caches the views, listens for taps and
 * remembers the position from the last bind. Tapping the image or play icon of an item with a
 * video starts a VideoTask, and any other tap opens NewsActivity.
 */
package it.ixdevex.la7tg.smartphone.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.smartphone.activity.FeaturedNewsActivity;
import it.ixdevex.la7tg.smartphone.activity.NewsActivity;
import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.smartphone.data.FeaturedNewsData;
import it.ixdevex.la7tg.smartphone.data.FeaturedNewsData.News;
import it.ixdevex.la7tg.smartphone.task.VideoTask;
import it.ixdevex.la7tg.smartphone.util.ImageDownloader;

/**
 * Gestisce le News in evidenza
 *
 */
public class FeaturedNewsAdapter extends BaseAdapter {

	/**
	 * getCount and getItem treat a null data object or a null vector as an empty list.
	 */
	private FeaturedNewsData featuredNewsData;
	private LayoutInflater layoutInflater;
	private FeaturedNewsActivity featuredNewsActivity;

	/**
	 * Row backgrounds chosen by the parity of the position: even rows take the first value and odd
	 * rows the second.
	 */
	private int[] colors = {0xffffffff, 0xf7f7f7f7};

	/**
	 * Constructor
	 * 
	 * @param featuredNewsActivity
	 * @param featuredNewsData
	 */
	public FeaturedNewsAdapter(FeaturedNewsActivity featuredNewsActivity, FeaturedNewsData featuredNewsData) {
		this.layoutInflater	= featuredNewsActivity.getLayoutInflater();
		this.featuredNewsData		= featuredNewsData;
		this.featuredNewsActivity	= featuredNewsActivity;
	}

	@Override
	public int getCount() {
		return ((featuredNewsData == null) || (featuredNewsData.newsVector == null)) ? 0 : featuredNewsData.newsVector.size();
	}

	@Override
	public News getItem(int position) {
		return ((featuredNewsData == null) || (featuredNewsData.newsVector == null)) ? null : featuredNewsData.newsVector.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Parity of the row: for example, position 3 gives 3 % 2 = 1, which selects the second
		// color. Row 0 takes the lead branch below instead.
		int pos = position % colors.length;

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.featured_news_item, null);

			viewHolder = new ViewHolder();
			viewHolder.setImage((ImageView)convertView.findViewById(R.id.image));
			viewHolder.setPlay((ImageView)convertView.findViewById(R.id.play));
			viewHolder.setPubDate((TextView)convertView.findViewById(R.id.pub_date));
			viewHolder.setTitle((TextView)convertView.findViewById(R.id.title));
			viewHolder.setHalfTitle((TextView)convertView.findViewById(R.id.half_title));
			// Assigned directly, so unlike the fields set through the setters it is not registered
			// for clicks.
			viewHolder.newsLabel = (TextView)convertView.findViewById(R.id.news_label);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// getView is only reached for positions under getCount, which is zero when the data or its
		// vector is null.
		News news = featuredNewsData.newsVector.elementAt(position);
		viewHolder.pubDate.setText(news.pubDate);
		viewHolder.title.setText(news.title);
		// Refreshed on every bind because a recycled holder would otherwise keep the position of
		// the row it showed before, and a click would open the wrong item.
		viewHolder.position = position;

		// Fills the image placeholder of the ConfigData.eip_url template with the percent-encoded
		// thumbnail URL. The width placeholder is filled below, depending on the row type.
		String url = ConfigData.eip_url.replace("[encoded-image-url]", Uri.encode(news.thumbnail));

		if (position == 0) {
			// prima news evidenziata
			convertView.setBackgroundColor(colors[position]);
			viewHolder.halfTitle.setVisibility(View.VISIBLE);
			viewHolder.halfTitle.setText(news.halfTitle);
			viewHolder.newsLabel.setVisibility(View.VISIBLE);

			viewHolder.image.setImageResource(R.drawable.placeholder_medium);

			url = url.replace("[image-width]", FeaturedNewsActivity.mediumImageWidth);

			// An empty video string means the item has no video, so the play icon is hidden.
			if (!news.video.equals("")) {
				viewHolder.play.setImageResource(R.drawable.play_medium);
				viewHolder.play.setVisibility(View.VISIBLE);
			} else {
				viewHolder.play.setVisibility(View.GONE);
			}
		} else {
			convertView.setBackgroundColor(colors[pos]);
			// The visibility of the half title, label and play icon is set in both branches,
			// because a view inflated for the lead row can be recycled for a later row and vice
			// versa.
			viewHolder.halfTitle.setVisibility(View.GONE);
			viewHolder.newsLabel.setVisibility(View.GONE);

			viewHolder.image.setImageResource(R.drawable.placeholder_small);

			url = url.replace("[image-width]", FeaturedNewsActivity.smallImageWidth);

			if (!news.video.equals("")) {
				viewHolder.play.setImageResource(R.drawable.play_small);
				viewHolder.play.setVisibility(View.VISIBLE);
			} else {
				viewHolder.play.setVisibility(View.GONE);
			}
		}

		ImageDownloader.start(url, viewHolder.image);
		return convertView;
	}

	/**
	 * Caches a row's views and also acts as their click listener. The position field tells it
	 * which news item a click refers to.
	 */
	private class ViewHolder implements View.OnClickListener {
		private ImageView image;
		private ImageView play;
		private TextView title;
		private TextView halfTitle;
		private TextView pubDate;
		private TextView newsLabel;
		private int position;

		/**
		 * Each setter stores the view and registers this holder as its click listener.
		 */
		public void setImage(ImageView image) {
			this.image = image;
			this.image.setOnClickListener(this);
		}

		public void setPlay(ImageView play) {
			this.play = play;
			this.play.setOnClickListener(this);
		}

		public void setTitle(TextView title) {
			this.title = title;
			this.title.setOnClickListener(this);
		}

		public void setHalfTitle(TextView halfTitle) {
			this.halfTitle = halfTitle;
			this.halfTitle.setOnClickListener(this);
		}

		public void setPubDate(TextView pubDate) {
			this.pubDate = pubDate;
			this.pubDate.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			News news;
			// A position past the end of the vector falls back to the last item. For example, 5
			// with only 4 items opens item 3.
			if (position<featuredNewsData.newsVector.size()) {
				news = featuredNewsData.newsVector.elementAt(position);
			} else {
				news = featuredNewsData.newsVector.lastElement();
			}

			// A tap on the image or its play icon starts the video when there is one. Every other
			// view opens the article.
			if (v == image || v == play) {
				if (!news.video.equals("")) {
					new VideoTask(featuredNewsActivity, news).execute();
				} else {
					Intent i = new Intent(featuredNewsActivity, NewsActivity.class);
					// The chosen item reaches NewsActivity through its static news field, which
					// has to be set before startActivity.
					NewsActivity.news = news;
					featuredNewsActivity.startActivity(i);
				}
			} else {
				Intent i = new Intent(featuredNewsActivity, NewsActivity.class);
				NewsActivity.news = news;
				featuredNewsActivity.startActivity(i);
			}
		}
	}
}
