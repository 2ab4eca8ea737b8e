/*
 * Asks the server, with a HEAD request to the uncut edition list URL, whether that list changed
 * since the Last-Modified value the server reported last; that value is kept in a static field
 * across calls. Only a 200 answer counts as updated, while a 304, any other status or an I/O
 * failure gives false.
 */
package it.ixdevex.la7tg.tablet.utilTablet;

import it.ixdevex.la7tg.tablet.dataTablet.ConfigDataTablet;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class IfModifiedSinceTablet {
	    
	private static String lastDate;
	
	public static boolean isUpdated(long date) {
		
		boolean isUpdated = false;
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpHead httpHead = new HttpHead(ConfigDataTablet.uncut_edition_list_url);
		httpHead.addHeader("If-Modified-Since", lastDate);
		
	    try {
	    	HttpResponse response = httpClient.execute(httpHead);
	    	int statusCode = response.getStatusLine().getStatusCode();
	    	if (statusCode == HttpStatus.SC_OK) {
	    		try {
	    			// If a 200 has no Last-Modified header, getFirstHeader returns null; the
	    			// exception is printed, the old date is kept, and true is still returned.
	    			lastDate = response.getFirstHeader("Last-Modified").getValue();
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    	} 
	    	isUpdated = (statusCode == HttpStatus.SC_OK);
	    } 
	    catch (ClientProtocolException e) {
	    } 
	    catch (IOException e) {
	    }
	    finally {
	    	// Each call builds its own client, so its connections are released here whatever the
	    	// outcome.
	    	httpClient.getConnectionManager().shutdown();
	    }
	    
	    return isUpdated;
	}
}
