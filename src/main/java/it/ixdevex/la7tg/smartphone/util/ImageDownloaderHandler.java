/*
 * Receives ImageDownloader's result messages for one view and one address. A success message
 * carries the bitmap in its data bundle under BITMAP_EXTRA, an error message carries none, and
 * both go to handleImageLoaded.
 */
package it.ixdevex.la7tg.smartphone.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import it.ixdevex.la7tg.R;

/**
 * Shows a downloaded bitmap in the view, or the placeholder on error. Messages are handled on the
 * Looper of the thread that created this handler.
 */
public class ImageDownloaderHandler extends Handler {

	private ImageView imageView;
	private String imageUrl;

	public ImageDownloaderHandler(final ImageView imageView, final String imageUrl) {
		this.imageView = imageView;
		this.imageUrl = imageUrl;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// These are two separate ifs, so a message whose what matches neither id is ignored.
		if (msg.what == ImageDownloader.HANDLER_MESSAGE_ID) {
			handleImageLoaded(msg.getData().getParcelable(ImageDownloader.BITMAP_EXTRA), msg);
		}
		if (msg.what == ImageDownloader.HANDLER_MESSAGE_ERROR) {
			handleImageLoaded(null, msg);
		}
	}

	/**
	 * Returns true only when the bitmap was actually shown.
	 */
	protected boolean handleImageLoaded(final Bitmap imageBitmap, final Message msg) {
		// A null bitmap, whether from an error message or from a success message without the
		// extra, shows the placeholder and returns false.
		if (imageBitmap == null) {
			imageView.setImageResource(R.drawable.placeholder_small);
			return false;
		}
		// The tag holds the URL most recently requested for this view; a late bitmap is dropped.
		if (imageUrl.equals(imageView.getTag())) {
			imageView.setImageBitmap(imageBitmap);
			return true;
		}
		return false;
	}

	public ImageView getImageView() {
		return imageView;
	}
}
