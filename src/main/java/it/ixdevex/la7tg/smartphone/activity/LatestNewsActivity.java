/*
 * Tab screen that loads the latest news with a LatestNewsTask. On every resume it slides in a text
 * banner titled from the ConfigData banner whose id matches Live.bannerId. A tap opens the Flash
 * live player when Flash is enabled, the plugin is installed and a Flash URL exists; otherwise it
 * opens the RTSP player.
 */
package it.ixdevex.la7tg.smartphone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.smartphone.data.Live;
import it.ixdevex.la7tg.smartphone.task.LatestNewsTask;
import it.ixdevex.la7tg.tablet.activityTablet.FeaturedNewsActivityTablet;

public class LatestNewsActivity extends Activity {

	private RelativeLayout bannerLayout;
	private TextView bannerText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("LatestNewsActivity.onCreate","IN [savedInstanceState]");

		setContentView(R.layout.latest_news);

		bannerLayout = (RelativeLayout) findViewById(R.id.bannerlayout);
		bannerText = (TextView) findViewById(R.id.bannertext);
		// Selected state is what lets a TextView run its marquee scroll.
		bannerText.setSelected(true);
		// Hidden but still taking its space until the animation starts.
		bannerLayout.setVisibility(View.INVISIBLE);

		new LatestNewsTask(this).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Animation animin = AnimationUtils.loadAnimation(this, R.anim.bannerin);
		animin.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				bannerLayout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The banner stays on screen only for the "live" id; any other id hides it once
				// the slide-in ends.
				if (!Live.bannerId.equals("live")){
					bannerLayout.setVisibility(View.GONE);
				}
			}
		});
		
		String banner = null;

		// If several banners match, the last title wins. If none match, banner stays null, the
		// text is cleared and no new click listener is set.
		for (int i=0; i<ConfigData.banners.size();i++){
			if (Live.bannerId.equals(ConfigData.banners.get(i).getId())){
				banner = ConfigData.banners.get(i).getTitle();
				bannerLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(Live.isFlashEnabled && FeaturedNewsActivityTablet.isFlashPluginInstalled(LatestNewsActivity.this) && Live.flashUrl !=null){
							// Flash Live
							Intent intent = new Intent(LatestNewsActivity.this, LiveActivity.class);
							startActivity(intent);
						}else{
							// RTSP Live
							Intent intent = new Intent(LatestNewsActivity.this, LiveRTSPActivity.class);
							startActivity(intent);
						}
					}
				});
			}
		}

		bannerText.setText(banner);
		
		bannerLayout.startAnimation(animin);
	}
}
