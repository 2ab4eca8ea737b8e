/*
 * Loads images by URL for list rows through a static, two-level byte cache and a fixed-size thread
 * pool. initialize must run before start, since both the cache and the executor are static and
 * created there. start answers from the cache when it can. Otherwise it resets the cache purge
 * timer and queues an instance whose run downloads the image with retries, stores the raw bytes
 * and decodes them. The result reaches the handler as a message with what 0, carrying the URL and
 * bitmap, or with what 2, carrying only the URL.
 */
package it.ixdevex.la7tg.smartphone.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class ImageDownloader implements Runnable {
	public static final String IMAGE_URL_EXTRA = "extra_image_url";
	public static final String BITMAP_EXTRA = "extra_bitmap";

	private static final int DEFAULT_NUM_RETRIES = 3;
	private static final int DEFAULT_TTL_MINUTES = 50;
	private static final int DEFAULT_POOL_SIZE = 1;
	private static final int DEFAULT_RETRY_HANDLER_SLEEP_TIME = 1000;

	public static final int HANDLER_MESSAGE_ID = 0;
	public static final int HANDLER_MESSAGE_ERROR = 2;

	/**
	 * Static, so a change applies to every download queued afterwards.
	 */
	private static int numRetries = DEFAULT_NUM_RETRIES;
	private static ImageCache imageCache;
	private static ThreadPoolExecutor executor;
	private ImageDownloaderHandler handler;
	private String imageUrl;

	/**
	 * Core and maximum sizes are set to the same value, so the pool stays fixed at numThreads.
	 */
	public static void setThreadPoolSize(int numThreads) {
		executor.setMaximumPoolSize(numThreads);
		executor.setCorePoolSize(numThreads);
	}

	public static void setMaxDownloadAttempts(int numAttempts) {
		ImageDownloader.numRetries = numAttempts;
	}

	/**
	 * Only the first call creates the cache, and the name passed later is ignored. The executor is
	 * created again after stop. The cache holds 25 entries with a 50-minute purge delay.
	 */
	public static synchronized void initialize(String name) {

		if (executor == null || executor.isShutdown()) {
			executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(DEFAULT_POOL_SIZE);
		}

		if (imageCache == null) {
			imageCache = new ImageCache(name, 25, DEFAULT_TTL_MINUTES);
		}
	}

	private ImageDownloader(String imageUrl, ImageDownloaderHandler handler) {
		this.imageUrl = imageUrl;
		this.handler = handler;
	}

	public static void start(String imageUrl, ImageView imageView) {
		if (imageView != null) {
			// The view is tagged with the URL it now waits for, replacing any earlier tag when the
			// view is reused.
			imageView.setTag(imageUrl);
		}

		start(imageUrl, imageView, new ImageDownloaderHandler(imageView, imageUrl));
	}

	public static void start(String imageUrl, ImageDownloaderHandler imageHandler) {
		start(imageUrl, imageHandler.getImageView(), imageHandler);
	}

	/**
	 * Shuts the executor down; the next initialize creates a new one.
	 */
	public static void stop(String title) {
		if (executor != null) {
			executor.shutdown();
		}
	}

	private static void start(String imageUrl, ImageView imageView, ImageDownloaderHandler imageHandler) {
		// Check if the bitmap is already in the cache	    
		final Bitmap bitmap = imageCache.getBitmapFromCache(imageUrl);
		final Message message;

		if (bitmap != null) {
			message = new Message();
			message.what = HANDLER_MESSAGE_ID;
			Bundle data = new Bundle();
			data.putString(IMAGE_URL_EXTRA, imageUrl);
			data.putParcelable(BITMAP_EXTRA, bitmap);
			message.setData(data);

			imageHandler.sendMessage(message);
			// On a hit, the handler gets the message through its queue and also gets the bitmap
			// directly on the calling thread.
			imageHandler.handleImageLoaded(bitmap, message);
		} else {
			// Restart the purge countdown of the image cache
			imageCache.resetPurgeTimer(imageCache.getName());
			// The purge countdown restarts only on a miss.
			executor.execute(new ImageDownloader(imageUrl, imageHandler)); 
		}
	}

	public static void clearCache() {
		imageCache.clear();
	}

	public static ImageCache getImageCache() {
		return imageCache;
	}

	public void run() {
		// The cache is checked again because an earlier queued download for the same URL may have
		// filled it by now.
		Bitmap bitmap = imageCache.getBitmapFromCache(imageUrl);

		if (bitmap == null) {
			bitmap = downloadImage();
		}

		if (bitmap != null) {
			notifyImageLoaded(imageUrl, bitmap);
		} else {
			notifyImageError(imageUrl);
		}
	}

	protected Bitmap downloadImage() {
		int timesTried = 1;

		// With the default of 3, three failed attempts each sleep 1 s, about 3 s in total, before
		// null leads to notifyImageError.
		while (timesTried <= numRetries) {
			try {
				byte[] imageData = retrieveImageData();
				imageCache.put(imageUrl, imageData);
				// A null array from retrieveImageData fails here at the latest, and the Throwable
				// catch counts it as a failed attempt. Bytes that decode to null return null at
				// once, without a retry.
				return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// Sleep for 1 second before trying again
			SystemClock.sleep(DEFAULT_RETRY_HANDLER_SLEEP_TIME);
			timesTried++;
		}
		return null;
	}

	protected byte[] retrieveImageData() throws IOException {
		byte[] imageData = null;

		final HttpGet get = new HttpGet(imageUrl);
		try {
			HttpResponse response = HttpManager.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				InputStream input = entity.getContent();
				imageData = readBytes(input);
				input.close();
			}
		} catch (IOException exc) {
			// A non-200 status also returns null, because imageData stays unset.
			return null;
		}

		return imageData;
	}
	
	public void notifyImageLoaded(String url, Bitmap bitmap) {
		final Message message = new Message();
		message.what = HANDLER_MESSAGE_ID;
		Bundle data = new Bundle();
		data.putString(IMAGE_URL_EXTRA, url);
		data.putParcelable(BITMAP_EXTRA, bitmap);
		message.setData(data);
		// The message is handled on the handler's own looper thread, not on the pool thread.
		handler.sendMessage(message);
	}

	public void notifyImageError(String url) {
		final Message message = new Message();
		message.what = HANDLER_MESSAGE_ERROR;
		Bundle data = new Bundle();
		data.putString(IMAGE_URL_EXTRA, url);
		message.setData(data);
		handler.sendMessage(message);
	}

	// Read the bytes in chunks of 1K and store them until we read -1 or
	// encounter an error.
	private byte[] readBytes(InputStream inputStream) throws IOException {
		// A 2,500-byte body takes at least three reads of up to 1,024 bytes each (for example
		// 1024, 1024 and 452), which are joined into one array.
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}

		return byteBuffer.toByteArray();
	}
}
