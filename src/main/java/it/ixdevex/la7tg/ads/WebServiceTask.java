/*
 * AsyncTask that sends one HTTP GET or POST to the first URL passed to execute and reads the reply
 * as text, optionally behind a modal spinner. onPreExecute shows the dialog, and doInBackground
 * calls doResponse and then inputStreamToString. onPostExecute logs the text and dismisses the
 * dialog. Form pairs added through addNameValuePair are sent only by POST tasks, and they must be
 * added before execute.
 */
package it.ixdevex.la7tg.ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebServiceTask extends AsyncTask<String, Integer, String> {
	
	private static final String TAG = "WebServiceTask";

	public static final int POST_TASK = 1;
	public static final int GET_TASK = 2;

	// connection timeout, in milliseconds (waiting to connect)
	private static final int CONN_TIMEOUT = 3000;
	/**
	 * Read timeout in milliseconds. It is applied, together with the connect timeout, to each
	 * client that doResponse builds.
	 */
	private static final int SOCKET_TIMEOUT = 5000;


	private int taskType = GET_TASK;
	private Context mContext = null;
	private String processMessage = "Processing...";

	private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

	private ProgressDialog pDlg = null;

	private boolean mShowProgress;

	/**
	 * This constructor always shows a progress dialog with the given message.
	 */
	public WebServiceTask(int taskType, Context mContext,
			String processMessage) {

		this.taskType = taskType;
		this.mContext = mContext;
		this.processMessage = processMessage;
		mShowProgress = true;

	}

	/**
	 * When useProgress is true, the dialog shows the default "Processing..." text; when it is
	 * false, no dialog is created.
	 */
	public WebServiceTask(int taskType, Context mContext, boolean useProgress) {
		this.taskType = taskType;
		this.mContext = mContext;
		mShowProgress = useProgress;
		
	}

	public void addNameValuePair(String name, String value) {

		params.add(new BasicNameValuePair(name, value));

	}

	private void showProgressDialog() {

		pDlg = new ProgressDialog(mContext);
		pDlg.setMessage(processMessage);
		pDlg.setProgressDrawable(mContext.getWallpaper());

		pDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog is not cancelable, so it stays up until onPostExecute dismisses it.
		pDlg.setCancelable(false);
		pDlg.show();
	}
	
	protected void onPreExecute() {
		
		if (mShowProgress){
			
			showProgressDialog();
			
		}

	}

	@Override
	protected String doInBackground(String... urls) {
		
		// Only the first URL is used; any extra URLs are ignored.
		String url = urls[0];

		String response = "";
		HttpResponse httpResponse = doResponse(url);

		Log.d("dev.WebServiceTask.doInBackground", "response = " + httpResponse);
		
		// A null response from doResponse returns the empty string.
		if (httpResponse != null) {

			Log.d("dev.WebServiceTask.doInBackground", "response.getStatusLine = " + httpResponse.getStatusLine());
			// A 204 reply also returns the empty string, and its entity is never read.
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT){
				
				Log.d(TAG, "url visualization:" + url);
				Log.d(TAG, "Received Status Code 204, response: " + response);
				
			}else{
				try {

					HttpEntity httpEntity = httpResponse.getEntity();
					Log.d("dev.WebServiceTask.doInBackground", "httpEntity = " + httpEntity);
					response = inputStreamToString(httpEntity.getContent());

				} catch (IllegalStateException e) {
					Log.e(TAG, e.getLocalizedMessage(), e);

				} catch (IOException e) {
					Log.e(TAG, e.getLocalizedMessage(), e);
				}
			}
		}

		return response;
	}

	@Override
	protected void onPostExecute(String response) {
		
		Log.d(TAG, "response: " + response);

		// pDlg exists only when mShowProgress is true, because onPreExecute created it under the
		// same test.
		if (mShowProgress)
			pDlg.dismiss();

	}
	
	private HttpParams getHttpParams() {

		HttpParams httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams, CONN_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);

		return httpParams;
	}

	private HttpResponse doResponse(String url) {

		// Use our connection and data timeouts as parameters for our
		// DefaultHttpClient
		HttpClient httpclient = new DefaultHttpClient(getHttpParams());

		HttpResponse response = null;

		try {
			// An unknown taskType leaves response null. Any exception is logged and also yields
			// null.
			switch (taskType) {

			case POST_TASK:
				HttpPost httppost = new HttpPost(url);
				// Add parameters
				httppost.setEntity(new UrlEncodedFormEntity(params));
				response = httpclient.execute(httppost);
				
				Log.d(TAG, "post executed with url: " + url);
				
				break;
				
			case GET_TASK:
				HttpGet httpget = new HttpGet(url);
				response = httpclient.execute(httpget);
				break;
				
			}
		} catch (Exception e) {
			
			Log.e(TAG, e.getLocalizedMessage(), e);
		}

		return response;
	}


	/**
	 * Line breaks are dropped, so "a\nb" becomes "ab". A read error returns whatever was read so
	 * far, and the reader is closed quietly in every case.
	 */
	private String inputStreamToString(InputStream is) {

		String line = "";
		StringBuilder total = new StringBuilder();

		// Wrap a BufferedReader around the InputStream
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		// Read response until the end
		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			IOUtils.closeQuietly(rd);
		}

		// Return full string
		return total.toString();
	}

}
