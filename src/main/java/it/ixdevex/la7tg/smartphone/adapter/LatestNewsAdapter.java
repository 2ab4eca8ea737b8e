/*
 * Shows the news of one edition chosen from LatestNewsData, as rows with a large thumbnail and a
 * title on alternating backgrounds. Nothing is listed until setIssues picks an edition's vector.
 * After that, getCount, getItem, getView and onItemClick all read that vector. Every tap on a row
 * starts a VideoTask for its item.
 */
package it.ixdevex.la7tg.smartphone.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.smartphone.activity.FeaturedNewsActivity;
import it.ixdevex.la7tg.smartphone.activity.LatestNewsActivity;
import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.smartphone.data.FeaturedNewsData.News;
import it.ixdevex.la7tg.smartphone.data.LatestNewsData;
import it.ixdevex.la7tg.smartphone.task.VideoTask;
import it.ixdevex.la7tg.smartphone.util.ImageDownloader;

import java.util.Vector;

/**
 * Gestisce le News dell'ultima edizione
 *
 */
public class LatestNewsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private LatestNewsData latestNewsData;
	/**
	 * The edition currently shown. It stays null until setIssues runs, which keeps getCount at
	 * zero.
	 */
	private Vector<News> issuesDataVector;
	private LayoutInflater layoutInflater;
	private LatestNewsActivity latestNewsActivity;

	private int[] colors = {0xffffffff, 0xf7f7f7f7};

	/**
	 * Constructor
	 * 
	 * @param latestNewsActivity
	 * @param latestNewsData
	 */
	public LatestNewsAdapter(LatestNewsActivity latestNewsActivity,LatestNewsData latestNewsData) {
		this.latestNewsActivity = latestNewsActivity;
		this.layoutInflater = latestNewsActivity.getLayoutInflater();
		this.latestNewsData = latestNewsData;
	}

	@Override
	public int getCount() {
		return (issuesDataVector != null) ? issuesDataVector.size() : 0;
	}

	@Override
	public News getItem(int position) {
		return (issuesDataVector != null) ? issuesDataVector.elementAt(position) : null;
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
			convertView = layoutInflater.inflate(R.layout.latest_news_item, null);

			viewHolder = new ViewHolder();
			viewHolder.image	= (ImageView)convertView.findViewById(R.id.image);
			viewHolder.title	= (TextView)convertView.findViewById(R.id.title);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		convertView.setBackgroundColor(colors[pos]);

		News issue = issuesDataVector.elementAt(position);
		viewHolder.title.setText(issue.title);

		// Builds the thumbnail URL from the ConfigData.eip_url template. The encoded thumbnail URL
		// and the large width from FeaturedNewsActivity replace its two placeholders.
		String url = ConfigData.eip_url.replace("[encoded-image-url]", Uri.encode(issue.thumbnail));
		url = url.replace("[image-width]", FeaturedNewsActivity.largeImageWidth);

		ImageDownloader.start(url, viewHolder.image);
		return convertView;
	}

	private class ViewHolder {
		public ImageView image;
		public TextView title;
	}

	/**
	 * Seleziona l'edizione da mostrare; oltre l'ultima usa l'ultima disponibile.
	 * 
	 * @param index indice dell'edizione
	 */
	public void setIssues(int index) {
		// An index at or past the number of editions selects the last one. For example, index 4
		// with 3 editions shows edition 2. This method does not notify the list, so the caller has
		// to refresh it.
		if(index<latestNewsData.issues.size()) {
			issuesDataVector = latestNewsData.issues.elementAt(index);
		}else {
			issuesDataVector = latestNewsData.issues.lastElement();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row plays its item as a video. A position past the end plays the last item.
		if(position<issuesDataVector.size()) {
			new VideoTask(latestNewsActivity, issuesDataVector.elementAt(position)).execute();
		}else {
			new VideoTask(latestNewsActivity, issuesDataVector.lastElement()).execute();
		}
	}
}
