/*
 * Shows a banner image in an ImageView as a chain of three animations and opens the banner's link
 * when it is tapped. init must run before getInstance, which throws until then. The loader stores
 * a bitmap in BannerConfig and calls showBanner, which posts a message to showHandler. The handler
 * sets the durations, puts the bitmap in the view and starts the open animation. onAnimationEnd
 * then chains open to show to close, and the end of close hides the view. The start of the open
 * phase sends the visualization request, and onClick opens the tap URL.
 */
package it.ixdevex.la7tg.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.tablet.dataTablet.ConfigDataTablet;

public class BannerEngine implements Animation.AnimationListener, View.OnClickListener {


    /**
     * Created lazily by init; getInstance throws while it is still null.
     */
    private static BannerEngine ourInstance;

    ImageView imageView;
    public Context context;

    /**
     * A Handler built without a Looper argument binds to the Looper of the thread that constructs
     * the engine. So when the loader thread calls showBanner, the view work runs on that
     * constructing thread.
     */
    private Handler showHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Log.d("BannerEngine.showBanner", "startAnimation (showHandler) ");

            BannerConfig bannerConfig = BannerConfig.getInstance();

            Bitmap bitmap = bannerConfig.getBitmap();

            Log.d("BannerEngine.handleMessage", "bitmap = " + bitmap);

            // If the view or the bitmap is missing, nothing is shown and only a log line is
            // written.
            if(imageView != null && bitmap != null) {

                //set show interval
                try{
                    // The phone timer wins whenever it is non-empty, and the tablet timer is read
                    // only otherwise. Seconds become milliseconds, so "8" gives 8000. A
                    // non-numeric value is logged, and the current show duration (1000 ms by
                    // default) stays.
                    if (!ConfigData.bannerTimer.equals("")){
                        int timer = Integer.parseInt(ConfigData.bannerTimer);
                        bannerConfig.setShowInterval(timer * 1000);
                    }
                    else if (!ConfigDataTablet.bannerTimer.equals("")){
                        int timer = Integer.parseInt(ConfigDataTablet.bannerTimer);
                        bannerConfig.setShowInterval(timer * 1000);
                    }
                }catch (NumberFormatException nfe){
                    nfe.printStackTrace();
                }

                // Durations are set before startAnimation so that the whole chain uses the current
                // values.
                bannerAnimationOpen.setDuration(bannerConfig.getOpenInterval());
                bannerAnimationShow.setDuration(bannerConfig.getShowInterval());
                bannerAnimationClose.setDuration(bannerConfig.getCloseInterval());


                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
                // Only the open phase starts here; onAnimationEnd starts the next phases in turn.
                imageView.startAnimation(bannerAnimationOpen);
            }
            else {
                Log.d("BannerEngine.showBanner", "Bitmap NOT Available");
            }


        }
    };

    Animation bannerAnimationOpen;
    Animation bannerAnimationShow;
    Animation bannerAnimationClose;

    public static BannerEngine getInstance() {

        if(ourInstance == null) throw new RuntimeException("BannerEngine non inizializzato");

        return ourInstance;
    }

    public static BannerEngine init(Context context) {

        if (ourInstance == null) {

            ourInstance = new BannerEngine(context);
        }
        else {

            // A later init keeps the existing animations and only swaps the context used for
            // requests and for starting the browser.
            ourInstance.context = context;
        }

        return ourInstance;
    }

    /**
     * The same listener is attached to all three animations, so each callback tells them apart by
     * object identity.
     */
    private BannerEngine(Context context) {

        super();

        this.context = context;

        bannerAnimationOpen = AnimationUtils.loadAnimation(context, R.anim.banner_open);
        bannerAnimationOpen.setAnimationListener(this);
        bannerAnimationShow = AnimationUtils.loadAnimation(context, R.anim.banner_show);
        bannerAnimationShow.setAnimationListener(this);
        bannerAnimationClose = AnimationUtils.loadAnimation(context, R.anim.banner_close);
        bannerAnimationClose.setAnimationListener(this);
    }


    public void onAnimationStart(Animation animation) {

        Log.d("BannerEngine.onAnimationStart", "IN [animation]");

        if(animation == bannerAnimationOpen) {

            Log.d("BannerEngine.onAnimationStart", "IN [bannerAnimationOpen]");

            if(imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                String spec = BannerConfig.getInstance().getVisualizationSpec();
                Log.d("dev.BannerEngine.onAnimationStart", "spec = " + spec);

                // Each start of the open phase sends one GET to the visualization URL without a
                // progress dialog; the reply is only logged.
                if (spec != null) {

                    //start task for visualization count
                    WebServiceTask wst = new WebServiceTask(WebServiceTask.GET_TASK, context, false);
                    wst.execute(new String[] { spec });

                }
            }
        }
        else if(animation == bannerAnimationShow) {


            Log.d("BannerEngine.onAnimationStart", "IN [bannerAnimationShow]");

        }
        else if(animation == bannerAnimationClose) {

            Log.d("BannerEngine.onAnimationStart", "IN [bannerAnimationClose]");

        }
    }

    public void onAnimationRepeat(Animation animation) {

        Log.d("BannerEngine.onAnimationRepeat", "IN [animation]");

        if(animation == bannerAnimationOpen) {

            Log.d("BannerEngine.onAnimationRepeat", "IN [bannerAnimationOpen]");
        }
        else if(animation == bannerAnimationShow) {

            Log.d("BannerEngine.onAnimationRepeat", "IN [bannerAnimationShow]");
        }
        else if(animation == bannerAnimationClose) {

            Log.d("BannerEngine.onAnimationRepeat", "IN [bannerAnimationClose]");
        }
    }

    public void onAnimationEnd(Animation animation) {

        Log.d("BannerEngine.onAnimationEnd", "IN [animation]");

        if(animation == bannerAnimationOpen) {

            Log.d("BannerEngine.onAnimationEnd", "IN [bannerAnimationOpen]");
            if(imageView != null) {

                // If setImageView(null) has cleared the view, the chain stops here and no later
                // phase runs.
                imageView.startAnimation(bannerAnimationShow);
            }
        }
        else if(animation == bannerAnimationShow) {

            Log.d("BannerEngine.onAnimationEnd", "IN [bannerAnimationShow]");
            if(imageView != null) {

                imageView.startAnimation(bannerAnimationClose);
            }
        }
        else if(animation == bannerAnimationClose) {

            Log.d("BannerEngine.onAnimationEnd", "IN [bannerAnimationClose]");
            if(imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    public void onClick(View v) {

        String tapSpec = BannerConfig.getInstance().getTapSpec();
        Log.d("BannerEngine.onClick", "url on banner tap:"+tapSpec);

        if (tapSpec != null) {

            // FLAG_ACTIVITY_NEW_TASK lets the launch work even when context is not an Activity. If
            // no app can handle the URI, the tap is only logged.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tapSpec));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(browserIntent);
            } catch(ActivityNotFoundException e) {
                Log.e("BannerEngine.onClick", "Non è stata trovata una applicazione per lanciare il browser internet");
            }
        }
    }

    /**
     * Returns this so that calls can be chained. Passing null detaches the view, and after that
     * showBanner does nothing.
     */
    public BannerEngine setImageView(ImageView imageView) {

        Log.d("BannerEngine.setImageView", "imageView = " + imageView);

        this.imageView = imageView;

        if(this.imageView != null) {

            this.imageView.setOnClickListener(this);
        }

        return this;
    }

    public void showBanner(ImageView imageView) {

        setImageView(imageView);
        showBanner();
    }

    public void showBanner() {

        Log.d("BannerEngine.showBanner", "imageView = " + imageView);

        if(imageView != null) {

            // The message content is unused; each message triggers one show.
            showHandler.sendEmptyMessage(0);
        }
    }
}
