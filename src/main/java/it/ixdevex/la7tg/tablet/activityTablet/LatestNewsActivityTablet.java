/*
 * Shows the latest-news issues as an expandable list beside a detail pane with a title, a
 * thumbnail and a play button, all fed by the static FeaturedNewsTablet.latestNewsData. Clicking a
 * group puts its first news into the detail pane through setupNews, which also wires the play
 * button to open VideoActivityTablet with that news item's video fields. While the activity is
 * resumed, a Timer posts an adapter refresh to the UI thread once a minute. The selected news is
 * saved field by field and rebuilt on restore.
 */
package it.ixdevex.la7tg.tablet.activityTablet;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.tablet.adapterTablet.LatestNewsAdapterTablet;
import it.ixdevex.la7tg.tablet.dataTablet.ConfigDataTablet;
import it.ixdevex.la7tg.tablet.dataTablet.FeaturedNewsData.News;
import it.ixdevex.la7tg.tablet.dataTablet.FeaturedNewsTablet;
import it.ixdevex.la7tg.tablet.dataTablet.LiveTablet;
import it.ixdevex.la7tg.tablet.utilTablet.ImageDownloaderTablet;

import java.util.Timer;
import java.util.TimerTask;

public class LatestNewsActivityTablet extends ExpandableListActivity {

	private ExpandableListView latestList;

	private Timer timer;
	private TextView title;
	private ImageView thumb;
	private ImageView play;

	private ProgressBar progressBar;

	private LatestNewsAdapterTablet newsAdapter;

	/**
	 * The news shown in the detail pane; it stays null until setupNews first runs, which never
	 * happens at create time when there is no feed data.
	 */
	private News selectedNews;

	private TextView bannerText;

	/**
	 * Created on the UI thread along with the activity, so runnables posted to it from the timer
	 * thread run on the UI thread.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.latest_newstablet);

		setupViews();

		latestList.setOnGroupClickListener(new OnGroupClickListener() {

			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// The group's first news (index 0) fills the detail pane; returning false leaves
				// expanding and collapsing to the list's default handling.
				setupNews(FeaturedNewsTablet.latestNewsData.issues.elementAt(groupPosition).elementAt(0));

				return false;
			}
		});
		latestList.setOnGroupExpandListener(new OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {

				// Collapses every other group, so at most one group stays expanded.
				for (int i = 0; i < newsAdapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						latestList.collapseGroup(i);
					}
				}
			}
		});

		// Without feed data no adapter is set and no news is selected; the timer refresh and
		// onSaveInstanceState both check for that.
		if (FeaturedNewsTablet.latestNewsData != null) {

			newsAdapter = new LatestNewsAdapterTablet(this, FeaturedNewsTablet.latestNewsData);

			latestList.setAdapter(newsAdapter);
			// Opens on the first news of the first issue, with its group expanded.
			setupNews(FeaturedNewsTablet.latestNewsData.issues.elementAt(0).get(0));
			latestList.expandGroup(0);
		}

		manageBanner();
	}

	@Override
	protected void onResume() {
		super.onResume();
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {

			// Marks the first tick: Looper.prepare may be called only once per thread, and every
			// tick runs on the same Timer thread.
			int count = 0;

			public void run() {

				if ((count == 0)) {
					Looper.prepare();
				}

				count++;
				// Posted through the handler so that notifyDataSetChanged runs on the UI thread
				// rather than the timer thread.
				handler.post(new Runnable() {
					public void run() {
						// No adapter when the news list was never loaded
						if (newsAdapter != null) {
							newsAdapter.notifyDataSetChanged();
						}
					}
				});

			}
		}, 0, 1000 * 60);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume, which creates a new Timer each time.
		timer.cancel();
	}

	private void manageBanner() {

		String banner = null;

		// When several banners match LiveTablet.bannerId, the last one wins; when none match,
		// banner stays null.
		for (int i = 0; i < ConfigDataTablet.banners.size(); i++) {
			if (LiveTablet.bannerId.equals(ConfigDataTablet.banners.get(i).getId())) {
				banner = ConfigDataTablet.banners.get(i).getTitle();
			}
		}

		bannerText.setSelected(true);
		bannerText.setText(
				"                                                                                                                                                                                                                                                                                             " + banner);

	}

	private void setupViews() {
		latestList = getExpandableListView();
		bannerText = (TextView) findViewById(R.id.live);
		thumb = (ImageView) findViewById(R.id.video);
		play = (ImageView) findViewById(R.id.play);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		LayoutParams parameters;

		RelativeLayout.LayoutParams thumbParms;

		// Portrait: the list fills the space below the breaking-news bar, the top pane takes half
		// the screen height, and the thumbnail is centred. Integer division runs first, so a width
		// of 800 gives a thumbnail of 800/3*2 = 532 by 800/2 = 400.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			parameters = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			parameters.addRule(RelativeLayout.BELOW, R.id.breakingnewslayout);

			thumbParms = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels / 3 * 2, getResources().getDisplayMetrics().widthPixels / 2);

			RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
			top.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels / 2));
			thumbParms.addRule(RelativeLayout.CENTER_IN_PARENT);

		} else {

			// Landscape: the list takes half the screen width and the thumbnail is centred
			// horizontally; a width of 1280 gives 1280/6*2 = 426 by 1280/4 = 320.
			parameters = new LayoutParams(getResources().getDisplayMetrics().widthPixels / 2, LayoutParams.MATCH_PARENT);

			thumbParms = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels / 6 * 2, getResources().getDisplayMetrics().widthPixels / 4);
			thumbParms.addRule(RelativeLayout.CENTER_HORIZONTAL);

		}

		latestList.setLayoutParams(parameters);
		title = (TextView) findViewById(R.id.title);
		thumb.setLayoutParams(thumbParms);
	}

	public void setupNews(final News news) {

		selectedNews = news;

		// The placeholder image and a visible progress bar are set before the download for the new
		// URL starts.
		thumb.setImageResource(R.drawable.placeholder_largetablet);
		progressBar.setVisibility(View.VISIBLE);

		// The thumbnail URL is percent-encoded into the [encoded-image-url] placeholder, then
		// [image-width] gets two thirds of the screen width in portrait or one third in landscape,
		// for example 1280/3 = 426.
		String url = ConfigDataTablet.eip_url.replace("[encoded-image-url]", Uri.encode(news.thumbnail));

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			url = url.replace("[image-width]", Integer.toString(getResources().getDisplayMetrics().widthPixels / 3 * 2));
		} else {
			url = url.replace("[image-width]", Integer.toString(getResources().getDisplayMetrics().widthPixels / 3));
		}

		ImageDownloaderTablet.start(url, thumb, progressBar);

		title.setText(news.title);

		// Replaces any earlier listener, so play always opens the news most recently passed in.
		play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(LatestNewsActivityTablet.this, VideoActivityTablet.class);
				i.putExtra("videoUrl", news.videoUrl);
				i.putExtra("video", news.video);
				startActivity(i);

			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// These keys must stay in step with the ones read in onRestoreInstanceState. Without the
		// news list no news was selected, and none is saved.
		if (selectedNews != null) {
			outState.putString("NewsId", selectedNews.id);
			outState.putString("NewsTitle", selectedNews.title);
			outState.putString("NewsHalfTitle", selectedNews.halfTitle);
			outState.putString("NewsDescription", selectedNews.description);
			outState.putString("NewsThumbnail", selectedNews.thumbnail);
			outState.putString("NewsPubDate", selectedNews.pubDate);
			outState.putString("NewsCategory", selectedNews.category);
			outState.putString("NewsVideo", selectedNews.video);
			outState.putString("NewsVideoUrl", selectedNews.videoUrl);
		}

		// Written with getSelectedItemPosition and read back in onRestoreInstanceState through
		// setSelectedGroup.
		outState.putInt("GroupSelected", latestList.getSelectedItemPosition());
		outState.putString("BreakingNews", bannerText.getText().toString());

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Returning early leaves the detail pane as onCreate set it up.
		if (!savedInstanceState.containsKey("NewsId")) {
			return;
		}
		// The News is rebuilt from the saved fields and pushed through setupNews, which reloads
		// its thumbnail and rewires the play button.
		selectedNews = new News(savedInstanceState.getString("NewsId"));
		selectedNews.title = savedInstanceState.getString("NewsTitle");
		selectedNews.description = savedInstanceState.getString("NewsDescription");
		selectedNews.thumbnail = savedInstanceState.getString("NewsThumbnail");
		selectedNews.category = savedInstanceState.getString("NewsCategory");
		selectedNews.halfTitle = savedInstanceState.getString("NewsHalfTitle");
		selectedNews.pubDate = savedInstanceState.getString("NewsPubDate");
		selectedNews.video = savedInstanceState.getString("NewsVideo");
		selectedNews.videoUrl = savedInstanceState.getString("NewsVideoUrl");

		latestList.setSelectedGroup(savedInstanceState.getInt("GroupSelected"));
		setupNews(selectedNews);
	}
}
