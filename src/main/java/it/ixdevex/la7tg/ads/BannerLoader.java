/*
 * Background thread that fetches a banner, decodes its image and hands it to BannerEngine for
 * display. run calls loadBannerBitmap, stores the result in BannerConfig even when it is null,
 * then calls showBanner. Loading first reads request XML from a configured URL and posts that XML
 * to the ad URL. It then parses the reply into a TimBanner and downloads the image through a
 * resizing URL. If any of these steps yields no image, a default banner is downloaded instead. The
 * device type picks the phone or tablet settings at each step.
 */
package it.ixdevex.la7tg.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.smartphone.data.TimBanner;
import it.ixdevex.la7tg.smartphone.handler.TimBannerHandler;
import it.ixdevex.la7tg.tablet.dataTablet.ConfigDataTablet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class BannerLoader extends Thread {

	public static final String TAG = BannerLoader.class.getSimpleName();

	
	/**
	 * The type is not checked in the constructor. Any value other than these makes isBannerEnabled
	 * throw IllegalArgumentException, and loadBannerBitmap calls it first.
	 */
	public static final int TYPE_TABLET = 1;
	public static final int TYPE_SMARTPHONE = 2;
	
	private final Context context;
	private final int type;
	

	public BannerLoader(Context context, int type) {
		
		super();
		
		this.context = context;
		this.type = type;
	}
	
	
	/**
	 * BannerEngine.init must have been called earlier, or getInstance throws here after the
	 * download. showBanner is called even for a null bitmap; the engine then only logs that no
	 * bitmap is available.
	 */
	public void run() {
		
		Log.d("BannerLoader.run", "IN []");
		
		BannerConfig bannerConfig = BannerConfig.getInstance();
	
		Log.d("BannerLoader.run", "bannerConfig = " + bannerConfig);
		
		Bitmap bitmap = loadBannerBitmap();
		bannerConfig.setBitmap(bitmap);
		
		BannerEngine.getInstance().showBanner();
		
		Log.d("BannerLoader.run", "OUT void");
		
	}

	public boolean isBannerEnabled() {

		boolean isBannerEnabled;

		switch (this.type) {

			case TYPE_TABLET:
				isBannerEnabled = ConfigDataTablet.isAdvActive;
				break;
			case TYPE_SMARTPHONE:
				isBannerEnabled = ConfigData.isAdvActive;
				break;
			default:
				throw new IllegalArgumentException("Il tipo di dispositivo inserito non è conosciuto");
		}

		return isBannerEnabled;
	}
	
	/**
	 * Returns null when ads are disabled and leaves the stored URLs untouched.
	 */
	private Bitmap loadBannerBitmap() {
		

		Log.d("BannerLoader.loadBannerBitmap", "IN []");

		Bitmap bitmap = null;
		boolean isBannerEnabled = isBannerEnabled();
		
		Log.d("BannerLoader.loadBannerBitmap", "isBannerEnabled = " + isBannerEnabled);
		
		if(isBannerEnabled) {
			
			TimBanner banner;
			String params;

			String url;

			switch (this.type) {

				case TYPE_TABLET:
					url = ConfigDataTablet.adv_tim_url;
					String xml_url = ConfigDataTablet.xml_url;

					//get raw xml from URL
					params = readRawXmlFile(xml_url);

					break;
				case TYPE_SMARTPHONE:
					url = ConfigData.adv_tim_url;
					String xml_url2 = ConfigData.xml_url;

					//get raw xml from URL
					params = readRawXmlFile(xml_url2);
					break;
				default:
					throw new IllegalArgumentException("Il tipo di dispositivo inserito non è conosciuto");
			}
			
			if(params != null) {
				 
				// The fetched XML text is sent unchanged as the request body to the ad URL.
				banner = getBanner(params, url);
				
				if(banner != null) {
				
					// Both specs are stored before the image download. If the download fails, the
					// fallback below replaces them with the default banner's.
					BannerConfig.getInstance().setVisualizationSpec(banner.getCountUri());
					BannerConfig.getInstance().setTapSpec(banner.getBannerLink());


					try {
						String imageResizedUrl = prepareImageUrlForResizing(banner.getBannerImage());
						InputStream imageStream = new URL(imageResizedUrl).openStream();
						// decodeStream returns null for data it cannot decode, which also leads to
						// the fallback below.
						bitmap = BitmapFactory.decodeStream(imageStream);
						imageStream.close();
					}
					catch (MalformedURLException e) {
						Log.e(TAG, "L'url del banner non è valido " + e.toString());
					}
					catch (IOException e) {
						Log.e(TAG, "Si è verificato un errore durante il download del banner " + e.toString());
					}

				}
			}
			
			// Fallback used when the XML, the banner or its image could not be obtained. Both specs
			// are reset here to the default banner's.
			if(bitmap == null) {

				Log.d("BannerLoader.loadBannerBitmap", "Default Banner download");
				
				try {

					// An unknown type cannot reach here, because isBannerEnabled has already
					// thrown for it. The default branch leaves bitmap null.
					switch (this.type) {

						case TYPE_TABLET:
							BannerConfig.getInstance().setVisualizationSpec(ConfigDataTablet.defaultViewNotificationUrl);
							BannerConfig.getInstance().setTapSpec(ConfigDataTablet.defaultClickNotificationUrl);
							String tabletImageUrl = prepareImageUrlForResizing(ConfigDataTablet.defaultContentUrl);
							InputStream tabletImageStream = new URL(tabletImageUrl).openStream();
							bitmap = BitmapFactory.decodeStream(tabletImageStream);
							tabletImageStream.close();
							break;
						case TYPE_SMARTPHONE:
							BannerConfig.getInstance().setVisualizationSpec(ConfigData.defaultViewNotificationUrl);
							BannerConfig.getInstance().setTapSpec(ConfigData.defaultClickNotificationUrl);
							String smartphoneImageUrl = prepareImageUrlForResizing(ConfigData.defaultContentUrl);
							InputStream smartphoneImageStream = new URL(smartphoneImageUrl).openStream();
							bitmap = BitmapFactory.decodeStream(smartphoneImageStream);
							smartphoneImageStream.close();
							break;
						default:
							break;
					}

				} catch (Exception e) {
					
					// A failed default download is logged and null is returned. The default URLs
					// set above stay stored.
					Log.e("BannerLoader.loadBannerBitmap (banner di default)", "IOException = " + e, e);
				}
			}
			
		}
		
		return bitmap;
	}
		
	/**
	 * Sends a POST with no body to xmlUrl and returns the whole response body, with a newline
	 * after each line, or null if any step throws. The stream is closed in finally whether or not
	 * reading succeeded.
	 */
	private String readRawXmlFile(String xmlUrl) {
		
		Log.d("BannerLoader.readRawXmlFile", "xmlUrl = " + xmlUrl);
		
		
		String xml = null;
		
		InputStream is = null;
		
		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(xmlUrl);

			HttpResponse response = httpclient.execute(httppost);

			HttpEntity entity = response.getEntity();

			is = entity.getContent();
	
			String line = "";
			
			InputStreamReader inputreader = new InputStreamReader(is);
			
			BufferedReader buffreader = new BufferedReader(inputreader, 8000);

			StringBuilder text = new StringBuilder();

			

			while ((line = buffreader.readLine()) != null) {

				text.append(line);
				
				text.append('\n');
			}
			
			xml = text.toString();
			
			Log.d("BannerLoader.readRawXmlFile", "xml = " + xml);
			
	

		} catch (Exception e) {
			
			xml = null;
			
			Log.e("BannerLoader.readRawXmlFile", "Exception = " + e , e);
		}
		finally {
			
			if(is != null) {
				
				try {
					
					is.close();
				}
				catch(IOException e) {
					// ignored
				}
			}
		}
		
		
		return xml;
	}

	/**
	 * Returns null when the request throws or the response has no entity; otherwise it returns
	 * whatever TimBannerHandler.parse gives.
	 */
	public TimBanner getBanner(String parameters, String url) {
		
		Log.d("BannerLoader.getBanner", "url = " + url);
		Log.d("BannerLoader.getBanner", "parameters = " + parameters);
		
		InputStream is = null;
		
		TimBanner banner = null;
		
		try {
	        
			HttpPost httppost = new HttpPost(url);
	    
			HttpClient httpclient = new DefaultHttpClient();
	       
			httppost.setEntity(new StringEntity(parameters));
	        
			HttpResponse response = httpclient.execute(httppost);
	        
			
			if (response.getEntity() != null) {
				
				is = response.getEntity().getContent(); 
				
                banner = TimBannerHandler.parse(is);
                
                
			} 
        } catch (Exception e) {
            
            Log.e("BannerLoader.getBanner", "Exception = " + e , e);
        }
		finally {
			
			if(is != null) {
				
				try {
					
					is.close();
				}
				catch(IOException e) {
					// ignored
				}
			}
		}
		
        return banner;
	}

	/**
	 * Wraps the image URL in a resizing-service URL whose width matches the screen. Phones use the
	 * full display width. Tablets use 90% of it in portrait and half in landscape: a 1200 px
	 * portrait width gives 1080, and a 1920 px landscape width gives 960. Any other orientation or
	 * type keeps 300.
	 */
	private String prepareImageUrlForResizing(String oldUrl){

		Log.d(TAG, "************** resizing image method *****************");

		int w = 300;

		switch (type) {

			case TYPE_SMARTPHONE:
				w = context.getResources().getDisplayMetrics().widthPixels;
				break;

			case TYPE_TABLET:
				int screenOrientation = context.getResources().getConfiguration().orientation;

				if(screenOrientation == Configuration.ORIENTATION_PORTRAIT){
					w = (int)(context.getResources().getDisplayMetrics().widthPixels * 0.9);
				}else if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
					w = context.getResources().getDisplayMetrics().widthPixels/2;
				}

				break;

		}

		String width = Integer.toString(w);

		Log.d(TAG, "width in pixels: " + width);

		// Uri.encode escapes the original URL so that its own query characters do not merge into
		// this query.
		String newUrl = "http://images.example/onnet/free/contgw/EIP/getImageBytes?" +
				"comName=resize&procFormat=JPG&srcFormat=JPG&width=" + width + "&srcUrl=" + Uri.encode(oldUrl);

		Log.d(TAG, "newAdvUrl: " + newUrl);

		return newUrl;

	}
	
}
