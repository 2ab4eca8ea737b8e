/*
 * Delivers image download results to the thread that created the handler and applies them to one
 * ImageView. handleMessage routes a loaded message to the bitmap carried in its data and an error
 * message to a null bitmap. handleImageLoaded then shows either the bitmap or a placeholder.
 */
package it.ixdevex.la7tg.tablet.utilTablet;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import it.ixdevex.la7tg.R;

public class ImageDownloaderHandler extends Handler {

    private ImageView imageView;
    private ProgressBar progressBar;

    public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	private String imageUrl;

    public ImageDownloaderHandler(final ImageView imageView, final String imageUrl, final ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar=progressBar;
        this.imageUrl = imageUrl;
    }
    
    /**
     * Leaves view, progress bar and URL null, so the setters must supply them before a message
     * arrives; handleImageLoaded dereferences the view, and for a bitmap also the URL and the
     * progress bar.
     */
    public ImageDownloaderHandler() {
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what == ImageDownloaderTablet.HANDLER_MESSAGE_ID) {
            handleImageLoadedMessage(msg);
        }
        if (msg.what == ImageDownloaderTablet.HANDLER_MESSAGE_ERROR) {
            handleImageErrorMessage(msg);
        }
    }

    protected final void handleImageLoadedMessage(final Message msg) {
        Bitmap imageBitmap = msg.getData().getParcelable(ImageDownloaderTablet.BITMAP_EXTRA);
        handleImageLoaded(imageBitmap, msg);
    }

    protected final void handleImageErrorMessage(final Message msg) {
        handleImageLoaded(null, msg);
    }

    /**
     * Returns true only when the bitmap was shown. For example, a list row starts a download for
     * URL A and is then reused and tagged with URL B; when A arrives the tag is B, so the row is
     * left unchanged and false is returned.
     */
    protected boolean handleImageLoaded(final Bitmap imageBitmap, final Message msg) {
        boolean imageLoaded;

        if (imageBitmap == null) {
            imageLoaded = false;
            // The error path sets the placeholder without comparing the tag and leaves the
            // progress bar as it is.
            imageView.setImageResource(R.drawable.placeholder_largetablet);
        } else {
            final String extraImageUrl = (String)imageView.getTag();
                
            if (this.imageUrl.equals(extraImageUrl)) {    
                imageView.setImageBitmap(imageBitmap);
                progressBar.setVisibility(View.GONE);
                imageLoaded = true;
            } else {
                imageLoaded = false;
            }
        }

        return imageLoaded;
    }

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public ImageView getImageView() {
		return imageView;
	}
	
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
}
