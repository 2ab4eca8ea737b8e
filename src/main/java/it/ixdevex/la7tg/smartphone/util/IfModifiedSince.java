/*
 * Polls the edition list URL with a HEAD request carrying If-Modified-Since and the last seen
 * Last-Modified value. It returns true only on a 200 and stores the new Last-Modified from that
 * reply; a 304, any other status or an I/O error gives false.
 */
package it.ixdevex.la7tg.smartphone.util;

import it.ixdevex.la7tg.smartphone.data.ConfigData;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class IfModifiedSince {


	
	/**
	 * Kept per instance, so each caller compares with the last date it saw itself.
	 */
	private String lastDate = null;

	public boolean isUpdated(long date){
		boolean returnValue = false;
		HttpClient cliente = new DefaultHttpClient();
		HttpHead head = new HttpHead(ConfigData.uncut_edition_list_url);
		
		head.addHeader("If-Modified-Since", lastDate);
		
		try {
			HttpResponse response = cliente.execute(head);
			int responseCode = response.getStatusLine().getStatusCode();
			if(responseCode == HttpStatus.SC_OK){
				try{
					// If the reply has no Last-Modified, getFirstHeader returns null, the
					// exception is caught, lastDate keeps its old value, and the call still
					// returns true.
					lastDate = response.getFirstHeader("Last-Modified").getValue();
				} catch(Exception e){
					e.printStackTrace();
				}
			}
			
			if(responseCode == HttpStatus.SC_OK){
				returnValue =  true;
			} else {
				returnValue = false;
			}
			
		} catch (ClientProtocolException e) {
			returnValue =  false;
		} catch (IOException e) {
			returnValue =  false;
		} finally {
			// A new client is made for each call, and its connections are closed here on every
			// path.
			cliente.getConnectionManager().shutdown();
		}
		return returnValue;
	}
}
