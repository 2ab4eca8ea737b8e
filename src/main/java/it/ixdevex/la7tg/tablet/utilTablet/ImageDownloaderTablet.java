/*
 * Downloads images on a shared thread pool and hands them to an ImageDownloaderHandler, with a
 * static image cache. initialize creates the executor and the cache and has to run before start,
 * clearCache or any task. The public start tags the view with the URL and serves a cached bitmap
 * at once; otherwise it queues a task. That task's run checks the cache again, downloads with
 * retries, stores the bytes and posts a loaded or error message to the handler. stop shuts the
 * executor down until initialize replaces it.
 */
package it.ixdevex.la7tg.tablet.utilTablet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class ImageDownloaderTablet implements Runnable {

    // Image pool 
    private static final int DEFAULT_TTL_MINUTES = 60;
    /**
     * With one thread, queued downloads run one at a time in submission order.
     */
    private static final int DEFAULT_POOL_SIZE = 1;
    private static ThreadPoolExecutor executor; 

    // Image cache (make it static to populate it only once)
    private static ImageCacheTablet imageCache;

    // Image downloader parameters
    private static final int DEFAULT_NUM_RETRIES = 1;
    /**
     * Counts attempts, not extra retries: the default of 1 means a single try, and 0 means no try
     * at all, so every task reports an error.
     */
    private static int numRetries = DEFAULT_NUM_RETRIES;
    private static final int DEFAULT_RETRY_HANDLER_SLEEP_TIME = 1000;

    /**
     * Message codes that ImageDownloaderHandler.handleMessage tests; the loaded message carries
     * the bitmap under BITMAP_EXTRA, and both carry the URL.
     */
    public static final int HANDLER_MESSAGE_ID = 0;
    public static final int HANDLER_MESSAGE_ERROR = 2;
    
    public static final String BITMAP_EXTRA = "extra_bitmap";
    public static final String IMAGE_URL_EXTRA = "extra_image_url";

    private String imageUrl;
    private ImageDownloaderHandler handler;

    // Configuration

    public static void setThreadPoolSize(int numThreads) {
        // Both bounds get the same value, so the pool keeps a fixed size like the one
        // newFixedThreadPool builds.
        executor.setMaximumPoolSize(numThreads);
        executor.setCorePoolSize(numThreads);
    }

    public static void setMaxDownloadAttempts(int numAttempts) {
        numRetries = numAttempts;
    }

    // Initialization

    public static synchronized void initialize(String name) {

        // A stopped executor is replaced, so downloads start again after stop.
        if (executor == null || executor.isShutdown()) {
            // newFixedThreadPool returns a ThreadPoolExecutor, which makes the cast hold and lets
            // setThreadPoolSize resize the pool.
            executor = (ThreadPoolExecutor)Executors.newFixedThreadPool(DEFAULT_POOL_SIZE);
        }
        if (imageCache == null) {
            // Created only once, so the name, the 25 and the 60 minutes from the first call stay
            // for the process; later names are ignored.
            imageCache = new ImageCacheTablet(name, 25, DEFAULT_TTL_MINUTES);
        }
    }

    // Hide default constructor

    private ImageDownloaderTablet(String imageUrl, ImageDownloaderHandler handler) {
        this.imageUrl = imageUrl;
        this.handler = handler;
    }

    // Task creation

    public static void start(final String imageUrl, final ImageView imageView, final ProgressBar progressBar) {
        if (imageView != null){
            // The tag records the latest URL asked for this view; the handler compares against it
            // so that a reused view ignores older results.
            imageView.setTag(imageUrl);
        }
        start(imageUrl, imageView, progressBar, new ImageDownloaderHandler(imageView, imageUrl, progressBar));
    }

    public static void start(final String imageUrl, final ImageDownloaderHandler handler) {
        // Unlike the other public start, this one does not set the view's tag, so the handler's
        // URL check depends on a tag set by the caller.
        start(imageUrl, handler.getImageView(), handler.getProgressBar(), handler);
    }

    public static void stop(String name) {
        if (executor != null) {
            // shutdown lets queued tasks finish but rejects new execute calls, so a cache miss
            // cannot queue work until initialize runs again.
            executor.shutdown();
        }
    }

    private static void start(final String imageUrl, final ImageView imageView, final ProgressBar progressBar, final ImageDownloaderHandler handler) {

    	// If the cache is too much, clear it
        if (imageCache.size() > 20) {
            // Drops every cached image, not only the oldest, once the count passes 20.
            clearCache();
        }
    	// Check in cache first
        final Bitmap bitmap = imageCache.getBitmapFromCache(imageUrl);

        // On a hit the purge timer is left alone; only a miss resets it before the download is
        // queued.
        if (bitmap != null) {
            // Immediately notify handler with cached image
            Message message = new Message();
            message.what = HANDLER_MESSAGE_ID;
            Bundle messageData = new Bundle();
            messageData.putString(IMAGE_URL_EXTRA, imageUrl);
            messageData.putParcelable(BITMAP_EXTRA, bitmap);
            message.setData(messageData);
            // The cached result is posted to the handler and also applied right away on the
            // calling thread.
            handler.sendMessage(message);
            handler.handleImageLoaded(bitmap, message);
        } else {

            // Reset purge timer (check by group name)
        	imageCache.resetPurgeTimer(imageCache.getName());

            // Start a new fetch thread
        	executor.execute(new ImageDownloaderTablet(imageUrl, handler));
        }
    }

    // Cached images
    public static void clearCache() {
        ImageDownloaderTablet.imageCache.clear();
    }

    public static ImageCacheTablet getImageCache() {
        return imageCache;
    }

    // Actual download method
    public void run() {
        // Checked again because an earlier queued task for the same URL may have stored the image
        // while this one waited.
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

    // Download the image from the url
    protected Bitmap downloadImage() {
        Bitmap bitmap = null;
        int timesTried = 1;

        // Each failed attempt sleeps 1000 ms before the next; with numRetries set to 3 and no
        // success, the loop makes three tries and sleeps about three seconds before returning
        // null.
        while (timesTried <= numRetries) {
            try {
                byte[] imageData = retrieveImageData();

                // Bytes are cached before decoding; a null array from retrieveImageData throws by
                // the time imageData.length is read, so it counts as a failed attempt.
                imageCache.put(imageUrl, imageData);
                bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                break;
                
            } catch (Throwable ex) {
                ex.printStackTrace();
                SystemClock.sleep(DEFAULT_RETRY_HANDLER_SLEEP_TIME);
                timesTried++;
            }
        }

        return bitmap;
    }

    /**
     * Returns null for any status other than 200 and when the request throws IOException, so the
     * caller sees no exception for those cases.
     */
    protected byte[] retrieveImageData() throws IOException {
    	byte[] image = null;
    	HttpGet request = new HttpGet(imageUrl);
        try {
        	HttpResponse response = HttpManagerTablet.execute(request);
        	if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        		HttpEntity entity = response.getEntity();
        		InputStream is = entity.getContent();
        		image = readBytes(is);
        		is.close();
        	}
        }
        catch (IOException e) {
        }
        
        return image;
    }

    // Use handler to notify
    public void notifyImageLoaded(String url, Bitmap bitmap) {
        Message message = new Message();
        message.what = HANDLER_MESSAGE_ID;
        Bundle messageData = new Bundle();
        messageData.putString(IMAGE_URL_EXTRA, url);
        messageData.putParcelable(BITMAP_EXTRA, bitmap);
        message.setData(messageData);
        handler.sendMessage(message);
    }

    /**
     * Error messages carry only the URL; the handler turns them into a null bitmap and shows the
     * placeholder.
     */
    public void notifyImageError(String url) {
        Message message = new Message();
        message.what = HANDLER_MESSAGE_ERROR;
        Bundle messageData = new Bundle();
        messageData.putString(IMAGE_URL_EXTRA, url);
        message.setData(messageData);
        handler.sendMessage(message);
    }


    /**
     * Reads chunks of up to 1024 bytes until read returns -1; for example, a 3000-byte body can
     * arrive as 1024, 1024 and 952.
     */
    private byte[] readBytes(final InputStream inputStream) throws IOException {
        // this dynamically extends to take the bytes you read
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        // this is storage overwritten on each iteration with bytes
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        // we need to know how may bytes were read to write them to the bytearray
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        // and then we can return your byte array.
        return byteBuffer.toByteArray();
    }
}
