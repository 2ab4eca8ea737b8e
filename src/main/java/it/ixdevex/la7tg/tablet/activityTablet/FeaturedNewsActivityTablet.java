/*
 * Tablet screen that lists featured news as groups in an expandable list fed by the static cache
 * in FeaturedNewsTablet, and shows one news item in a detail pane with thumbnail, text, a play
 * button and Facebook sharing. Clicking a group shows that group's first news item, and expanding
 * a group collapses the others. While the activity is resumed, a Timer runs every minute and posts
 * to the main-thread handler to refresh the adapter and the breaking-news line. The shown item and
 * the in-progress Facebook flag are saved and restored across recreation. Two static helpers check
 * for the Flash package and prompt for it.
 */
package it.ixdevex.la7tg.tablet.activityTablet;

import android.app.Activity;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.ads.BannerEngine;
import it.ixdevex.la7tg.smartphone.activity.LiveActivity;
import it.ixdevex.la7tg.tablet.adapterTablet.FeaturedNewsAdapterTablet;
import it.ixdevex.la7tg.tablet.dataTablet.ConfigDataTablet;
import it.ixdevex.la7tg.tablet.dataTablet.FeaturedNewsData.News;
import it.ixdevex.la7tg.tablet.dataTablet.FeaturedNewsTablet;
import it.ixdevex.la7tg.tablet.utilTablet.ImageDownloaderTablet;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FeaturedNewsActivityTablet extends ExpandableListActivity {

	private FeaturedNewsAdapterTablet adapter;
	private ExpandableListView expList;
	private ScrollView scroll;
	private TextView date;
	private TextView title;
	private TextView category;
	private ImageView thumb;
	private TextView description;
	private ImageView play;
	private TextView shortDescription;
	private TextView breakingNews;
	private RelativeLayout upperSection;
	private LinearLayout breakingNewsLayout;
	private Timer timer;
	private ProgressBar progressBar;
	private ImageView bannerImageView;
	/**
	 * Created with the activity on the main thread, so Runnables posted from the Timer thread run
	 * on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Set when the share flow opens and cleared by every Facebook callback. It is saved so a
	 * recreated activity reopens the flow.
	 */
	private boolean isFacebookShowing = false;
	/**
	 * Item shown in the detail pane. It stays null until setFeaturedNews runs, which does not
	 * happen when the cache is null.
	 */
	private News selectedNews;
	private ImageView facebookImage;

	/**
	 * Holds the session across share calls. showSharingDialog loads the stored token into it
	 * before each share.
	 */
	private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	
	//view stub to intialize banner
	private ImageView mBannerImageView;
	/**
	 * Root of the view inflated from the banner stub in onCreate. The banner ImageView is looked
	 * up inside it on startup and on each group click.
	 */
	private View mBannerStub;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.featured_news_tabtablet);
		setupViews();
		
		// A ViewStub can be inflated only once, so the inflated view is kept and reused instead of
		// the stub.
		mBannerStub=((ViewStub )findViewById(R.id.stub_tablet)).inflate();


		expList.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Group 1 is the flash-news group, so category groups after it are shifted by one:
				// group 0 maps to category 0, and group 3 maps to category 2. Each group shows the
				// first news item of its list. The progress bar is shown for category groups and
				// hidden for the flash group.
				if (groupPosition == 1) {
					progressBar.setVisibility(View.GONE);
					setFeaturedNews(FeaturedNewsTablet.flashNewsData.newsVector
							.get(0));
				} else if (groupPosition == 0) {
					progressBar.setVisibility(View.VISIBLE);
					setFeaturedNews(FeaturedNewsTablet.cacheData.get(
							FeaturedNewsTablet.listCategories.get(groupPosition)).newsVector
							.get(0));
				} else {
					progressBar.setVisibility(View.VISIBLE);
					setFeaturedNews(FeaturedNewsTablet.cacheData.get(
							FeaturedNewsTablet.listCategories
									.get(groupPosition - 1)).newsVector.get(0));
				}
				
				
				//Initializing imageview for banner
				mBannerImageView=(ImageView)mBannerStub.findViewById(R.id.iv_banner_image_tablet);
				BannerEngine.getInstance().showBanner(mBannerImageView);
				// Returning false leaves the click unconsumed, so the list still expands or
				// collapses the group.
				return false;
			}
		});

		expList.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every group other than the one just expanded, so only that group stays
				// open.
				for (int i = 0; i < adapter.arrGroupelements.length; i++)
					if (groupPosition != i)
						expList.collapseGroup(i);
			}
		});

		// Without cached data no adapter is set and no news item is selected. The refresh timer
		// and onSaveInstanceState both allow for that.
		if (FeaturedNewsTablet.cacheData != null) {
			adapter = new FeaturedNewsAdapterTablet(this, this,
					FeaturedNewsTablet.cacheData);
			expList.setAdapter(adapter);
			// Opens group 0 and shows its first news item, the same item a click on group 0 would
			// show.
			expList.expandGroup(0);
			setFeaturedNews(FeaturedNewsTablet.cacheData.get(
					FeaturedNewsTablet.listCategories.get(0)).newsVector.get(0));
		}

		// setup breaking news
		setBreakingNews();
		
		//Initializing imageview for banner
		mBannerImageView=(ImageView)mBannerStub.findViewById(R.id.iv_banner_image_tablet);
		BannerEngine.getInstance().showBanner(mBannerImageView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// every minute, refresh the list adapter and the breaking news

		timer = new Timer();
		// Runs once at once (delay 0) and then every 60000 ms. A new Timer is built on each
		// onResume because onPause cancels the old one, and a cancelled Timer cannot schedule
		// again.
		timer.scheduleAtFixedRate(new TimerTask() {

			int count = 0;

			@Override
			public void run() {
				// Looper.prepare throws if called twice on one thread, and a Timer runs all its
				// tasks on a single thread, so count limits it to the first run.
				if (count == 0) {
					Looper.prepare();

				}

				count++;

				// Adapter and view updates must run on the UI thread, so they are posted through
				// the handler rather than done on the Timer thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						// notify adapter, which is missing when the cached data was null
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						setBreakingNews();
					}
				});

			}
		}, 0, 60000);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the minute refresh while the activity is not visible.
		timer.cancel();
		// Passes null as BannerEngine's image view while this screen is paused.
		BannerEngine.getInstance().setImageView(null);
	}
	
	private void setupViews() {

		expList = getExpandableListView();
		date = (TextView) findViewById(R.id.date);
		date.setTextColor(Color.GRAY);
		title = (TextView) findViewById(R.id.title);
		category = (TextView) findViewById(R.id.category);
		thumb = (ImageView) findViewById(R.id.video);
		description = (TextView) findViewById(R.id.description);
		shortDescription = (TextView) findViewById(R.id.short_description);
		breakingNews = (TextView) findViewById(R.id.breakingnews);
		upperSection = (RelativeLayout) findViewById(R.id.uppersection);
		play = (ImageView) findViewById(R.id.play);
		facebookImage = (ImageView) findViewById(R.id.facebook);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		scroll = (ScrollView) findViewById(R.id.scroll);

		LayoutParams upperSectionParams;
		LayoutParams thumbParams;
		// Portrait: the upper section takes half the screen height, and the thumbnail is two
		// thirds of the width wide and half the width high. On an 800 px wide screen that is
		// 800/3*2 = 532 by 400, with integer division rounding first. Landscape: the list takes
		// half the width, and the detail pane fills the space right of the divider. At 1280 px the
		// thumbnail is 1280/6*2 = 426 by 320.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			upperSectionParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					getResources().getDisplayMetrics().heightPixels / 2);
			upperSection.setLayoutParams(upperSectionParams);
			thumbParams = new RelativeLayout.LayoutParams(
					getResources().getDisplayMetrics().widthPixels / 3 * 2,
					(getResources().getDisplayMetrics().widthPixels / 2));

		} else {
			expList.setLayoutParams(new RelativeLayout.LayoutParams(
					getResources().getDisplayMetrics().widthPixels / 2,
					RelativeLayout.LayoutParams.FILL_PARENT));
			upperSectionParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			upperSectionParams.addRule(RelativeLayout.RIGHT_OF, R.id.divider);
			thumbParams = new RelativeLayout.LayoutParams(
					getResources().getDisplayMetrics().widthPixels / 6 * 2,
					(getResources().getDisplayMetrics().widthPixels / 4));
		}

		// set the width and height of image relative to current screen width
		thumbParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		upperSection.setLayoutParams(upperSectionParams);
		thumb.setLayoutParams(thumbParams);

		breakingNewsLayout = (LinearLayout) findViewById(R.id.breakingnewslayout);
		bannerImageView = (ImageView) findViewById(R.id.bannerimage);

	}

	/**
	 * Resets the pane to the top with a placeholder image, then fills the template
	 * ConfigDataTablet.eip_url. [encoded-image-url] becomes the URI-encoded thumbnail, and
	 * [image-width] becomes a width that follows orientation: widthPixels/3*2 in portrait,
	 * widthPixels/3 in landscape. ImageDownloaderTablet gets the URL, the thumbnail view and the
	 * progress bar.
	 */
	public void setFeaturedNews(final News news) {
		this.selectedNews = news;
		scroll.scrollTo(0, 0);
		thumb.setImageResource(R.drawable.placeholder_largetablet);
		String imageUrl = ConfigDataTablet.eip_url.replace("[encoded-image-url]",
				Uri.encode(news.thumbnail));
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			imageUrl = imageUrl.replace(
					"[image-width]",
					Integer.toString(getResources().getDisplayMetrics().widthPixels / 3 * 2));
		else
			imageUrl = imageUrl.replace(
					"[image-width]",
					Integer.toString(getResources().getDisplayMetrics().widthPixels / 3));
		ImageDownloaderTablet.start(imageUrl, thumb, progressBar);
		// An empty video string hides the play button. Any other value shows it.
		if (!news.video.equals(""))
			play.setVisibility(View.VISIBLE);
		else
			play.setVisibility(View.GONE);
		date.setText(news.pubDate);
		if (!news.category.equals("")) {
			category.setText("in: Category " + news.category);
			category.setVisibility(View.VISIBLE);
		} else {
			category.setVisibility(View.GONE);
		}
		title.setText(news.title);
		shortDescription.setText(news.halfTitle);
		description.setText(news.description);

		// Both listeners are replaced on every call and capture this item, so play and share
		// always act on the item being shown.
		play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FeaturedNewsActivityTablet.this,
						VideoActivityTablet.class);
				intent.putExtra("videoUrl", news.videoUrl);
				intent.putExtra("video", news.video);
				startActivity(intent);
			}
		});

		facebookImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// share on Facebook
				showSharingDialog(news, FeaturedNewsActivityTablet.this);
			}
		});
	}

	/**
	 * Breaking news comes only from the first category's cached entry. A null or empty string
	 * hides the section, and other text is shown. If the cache, the category list or that entry is
	 * null, visibility is left as it was. The else below binds to the inner if.
	 */
	private void setBreakingNews() {
		// show hide section for breaking news
		if (FeaturedNewsTablet.cacheData != null
				&& FeaturedNewsTablet.listCategories != null
				&& FeaturedNewsTablet.cacheData
						.get(FeaturedNewsTablet.listCategories.get(0)) != null)
			if (FeaturedNewsTablet.cacheData.get(
					FeaturedNewsTablet.listCategories.get(0)).breakingNews != null) {
				if (FeaturedNewsTablet.cacheData.get(
						FeaturedNewsTablet.listCategories.get(0)).breakingNews
						.equals(""))
					breakingNewsLayout.setVisibility(View.GONE);
				else {
					breakingNewsLayout.setVisibility(View.VISIBLE);
					breakingNews.setText(FeaturedNewsTablet.cacheData.get(
							FeaturedNewsTablet.listCategories.get(0)).breakingNews);
					breakingNews.setSelected(true);
				}
			} else
				breakingNewsLayout.setVisibility(View.GONE);
	}

	// sharing related activity's

	private void showSharingDialog(News news, Context context) {
		// The flag is set first so that a state save during login or posting records that sharing
		// was in progress.
		isFacebookShowing = true;

		// The token and expiry stored by facebookLogin are read back from this activity's private
		// preferences. A missing token or a zero expiry leaves the Facebook object's current
		// values alone.
		SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);

		if(access_token != null) {
			facebook.setAccessToken(access_token);
		}

		if(expires != 0) {
			facebook.setAccessExpires(expires);
		}

		if (!facebook.isSessionValid()) {
			facebookLogin(news);
		} else {
			facebookPost( news);
		}

	}

	private void facebookPost(final News news) {
		// Opens the feed dialog with the title as both name and message. The non-greedy regex
		// strips HTML tags from the description, so "<b>Roma</b> oggi" becomes "Roma oggi".
		Bundle parameters = new Bundle();
		parameters.putString("name", news.title);
		parameters.putString("message", news.title);
		parameters.putString("description", news.description.replaceAll("\\<.*?>",""));
		parameters.putString("picture", news.thumbnail);
		parameters.putString("link", "http://news.example");

		facebook.dialog(this, "feed", parameters, new DialogListener() {

			@Override
			public void onFacebookError(FacebookError e) {
				Toast.makeText(FeaturedNewsActivityTablet.this,
						"C'\u00e8 stato un errore. Riprovare pi\u00f9 tardi.",
						Toast.LENGTH_SHORT).show();
				isFacebookShowing = false;
			}

			@Override
			public void onError(DialogError e) {
				Toast.makeText(FeaturedNewsActivityTablet.this,
						"C'\u00e8 stato un errore. Riprovare pi\u00f9 tardi.",
						Toast.LENGTH_SHORT).show();
				isFacebookShowing = false;
			}

			@Override
			public void onComplete(Bundle values) {
				isFacebookShowing = false;
			}

			@Override
			public void onCancel() {
				// Cancelling the feed dialog logs the session out and opens the login dialog again
				// for the same item.
				isFacebookShowing = false;
				try {
					facebook.logout(FeaturedNewsActivityTablet.this);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				facebookLogin(news);
			}
		});
	}

	private void facebookLogin(final News news) {
		// Authorizes with no extra permissions in forced-dialog mode. On success it stores the
		// token and expiry under the keys showSharingDialog reads, then posts. The save comes
		// first so later shares find a valid session.
		facebook.authorize(this, new String[0], Facebook.FORCE_DIALOG_AUTH,
				new DialogListener() {

					@Override
					public void onComplete(Bundle values) {
						SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);
						SharedPreferences.Editor editor = mPrefs.edit();
						editor.putString("access_token",
								facebook.getAccessToken());
						editor.putLong("access_expires",
								facebook.getAccessExpires());
						editor.commit();
						isFacebookShowing = false;
						facebookPost(news);

					}

					@Override
					public void onFacebookError(FacebookError error) {
						Toast.makeText(FeaturedNewsActivityTablet.this,
								"C'\u00e8 stato un errore. Riprovare pi\u00f9 tardi.",
								Toast.LENGTH_SHORT).show();
						isFacebookShowing = false;
					}

					@Override
					public void onError(DialogError e) {
						Toast.makeText(FeaturedNewsActivityTablet.this,
								"C'\u00e8 stato un errore. Riprovare pi\u00f9 tardi.",
								Toast.LENGTH_SHORT).show();
						isFacebookShowing = false;
					}

					@Override
					public void onCancel() {
						isFacebookShowing = false;

					}
				});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// save required data
		outState.putBoolean("isFacebookShowing", isFacebookShowing);
		// News is saved field by field and rebuilt from these keys in onRestoreInstanceState. Both
		// sides must use the same keys. Without cached data no news was selected, and none is saved.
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
		// Saved as GroupSelected and passed back to setSelectedGroup on restore.
		outState.putInt("GroupSelected", expList.getSelectedItemPosition());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// No NewsId key means no item was selected. Returning here also skips reopening the share
		// flow, even if isFacebookShowing was saved as true.
		if (!state.containsKey("NewsId")) {
			return;
		}
		// Rebuilt from the keys written in onSaveInstanceState. Each key missing from the bundle
		// gives a null field.
		selectedNews = new News(state.getString("NewsId"));
		selectedNews.title = state.getString("NewsTitle");
		selectedNews.description = state.getString("NewsDescription");
		selectedNews.thumbnail = state.getString("NewsThumbnail");
		selectedNews.category = state.getString("NewsCategory");
		selectedNews.halfTitle = state.getString("NewsHalfTitle");
		selectedNews.pubDate = state.getString("NewsPubDate");
		selectedNews.video = state.getString("NewsVideo");
		selectedNews.videoUrl = state.getString("NewsVideoUrl");

		// Renders the restored item, replacing the first item that onCreate showed.
		if (expList != null) {
			expList.setSelectedGroup(state.getInt("GroupSelected"));
			setFeaturedNews(selectedNews);
		}

		// Reopens the share flow if it was in progress when the state was saved.
		if (state.getBoolean("isFacebookShowing"))
			showSharingDialog(selectedNews, this);
	}

	/**
	 * Shows a title-less dialog with the given message. Cancel closes it, and send opens the Flash
	 * Player market page. In both cases the calling activity is finished only if it is
	 * LiveActivityTablet or LiveActivity, and any other caller stays open.
	 */
	public static void showFlashPluginDialog(final Activity context, String messageText) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_flash);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		Button send = (Button) dialog.findViewById(R.id.send);
		TextView message=(TextView)dialog.findViewById(R.id.message);
		message.setText(messageText);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				if(context instanceof LiveActivityTablet || context instanceof LiveActivity)
					context.finish();
			}
		});
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("market://details?id=com.adobe.flashplayer"));
				context.startActivity(intent);
				if(context instanceof LiveActivityTablet || context instanceof LiveActivity)
					context.finish();
			}
		});
		dialog.show();
	}
	
	/**
	 * Scans every installed package for an exact package-name match, stops at the first hit and
	 * returns false if none matches.
	 */
	public static boolean isFlashPluginInstalled(Activity context){
		boolean isInstalled=false;
		List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0); 
		for(int i=0; i < packs.size() ; i++) { 
		PackageInfo p = packs.get(i); 
		if (p.packageName.equals("com.adobe.flashplayer")){
			isInstalled=true;
			break;
		}
		}
		return isInstalled;
	}

}
