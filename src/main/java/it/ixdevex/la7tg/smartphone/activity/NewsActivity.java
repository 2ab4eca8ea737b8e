/*
 * Shows the news item in the static NewsActivity.news field, which must be set before the activity
 * starts because onCreate reads it right away. The date, title and description always appear. The
 * intent extra "isFlash" decides whether the half-title and the downloaded image appear. Tapping
 * the image starts VideoTask when the item has a video.
 */
package it.ixdevex.la7tg.smartphone.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.smartphone.data.FeaturedNewsData;
import it.ixdevex.la7tg.smartphone.task.VideoTask;
import it.ixdevex.la7tg.smartphone.util.ImageDownloader;

/**
 * News activity.
 */
public class NewsActivity extends Activity implements View.OnClickListener
{
	/** The news to show. */
	public static FeaturedNewsData.News news;
	

		
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d("NewsActivity.onCreate", "IN [savedInstanceState]");
		/* 
		 * Finestra a schermo interno; la chiamata deve avvenire prima di setContentView().
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news);
		
		TextView pub_date_view = (TextView) findViewById(R.id.pub_date);
		pub_date_view.setText(news.pubDate);
		
		//txt_tit
		TextView txt_tit_view = (TextView) findViewById(R.id.tit);
		txt_tit_view.setText(news.title);
		
		//halfTitle
		TextView title_view = (TextView) findViewById(R.id.title);
		ImageView newsImage = (ImageView) findViewById(R.id.news_image);
		
		// A missing extra counts as false, so the half-title and image are shown.
		boolean isFlash = this.getIntent().getBooleanExtra("isFlash", false);
		if(!isFlash) { 
			title_view.setText(news.halfTitle);
			newsImage.setVisibility(View.VISIBLE);
			// Fills the eip_url template, with the encoded thumbnail for "[encoded-image-url]" and
			// FeaturedNewsActivity.largeImageWidth for "[image-width]".
			ImageDownloader.start(ConfigData.eip_url.replace("[encoded-image-url]", Uri.encode(news.thumbnail)).replace("[image-width]", FeaturedNewsActivity.largeImageWidth), newsImage);
			// The click listener is only set on the image here, so when isFlash is true nothing on
			// screen starts the video.
			newsImage.setOnClickListener(this);
		}
		else {
			title_view.setVisibility(View.GONE);
			newsImage.setVisibility(View.GONE);
		}
		
		ImageView playImage = (ImageView) findViewById(R.id.play_image);
		// An empty video string hides the play icon; news.video must not be null, because equals
		// is called on it.
		if(news.video.equals(""))
			playImage.setVisibility(View.GONE);
		
		title_view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		TextView description_view = (TextView) findViewById(R.id.description);
		description_view.setText(news.description);
		
	}
	
	public void onClick(View v) {
		// Taps on items without a video do nothing.
		if(!news.video.equals("")) {
			new VideoTask(this, news).execute();
		}
			
	}
}
