/*
 * Tab screen that starts a FlashNewsTask on creation and shows the engine banner in a stub. The
 * stub is inflated once, its image view is given to BannerEngine on every resume, and null is
 * passed in its place on pause.
 */
package it.ixdevex.la7tg.smartphone.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.ads.BannerEngine;
import it.ixdevex.la7tg.smartphone.task.FlashNewsTask;

public class FlashNewsActivity extends Activity {
    
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.d("FlashNewsActivity", "onCreate");
       
        setContentView(R.layout.flash_news);
        
		// Runs only in onCreate, so returning to the tab does not reload the list.
		new FlashNewsTask(this).execute();
		
		mBannerStub = ((ViewStub) findViewById(R.id.stub)).inflate();
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		BannerEngine.getInstance().setImageView(null);
	}
	
    
    View mBannerStub;
    ImageView mBannerImageView;
    
    @Override
	protected void onResume() {
		super.onResume();
		mBannerImageView =(ImageView) mBannerStub.findViewById(R.id.iv_banner_image);
		BannerEngine.getInstance().showBanner(mBannerImageView);
	}
}
