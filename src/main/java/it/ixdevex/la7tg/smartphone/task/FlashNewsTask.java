/*
 * Loads the flash news list, shows it, then reloads it every two minutes while the activity lives.
 * checkUpdate fetches and parses the feed into the shared flashNewsData field; the first call runs
 * in doInBackground, later ones on a Timer thread. Each timer run posts an empty message to a
 * Handler, which points the adapter at the newest data and refreshes the list. The adapter must
 * already exist when such a message arrives; onPostExecute creates it before scheduling the timer.
 */
package it.ixdevex.la7tg.smartphone.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.smartphone.activity.FlashNewsActivity;
import it.ixdevex.la7tg.smartphone.adapter.FlashNewsAdapter;
import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.smartphone.data.FlashNewsData;
import it.ixdevex.la7tg.smartphone.handler.FlashNewsHandler;
import it.ixdevex.la7tg.smartphone.util.HttpManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class FlashNewsTask extends AsyncTask <Void, Void, FlashNewsData> {

	private FlashNewsActivity flashNewsActivity;
	
	/**
	 * Set after the first checkUpdate; onPostExecute spins on it before reading the data.
	 */
	private boolean isFinished = false;
	/**
	 * Written by checkUpdate on background threads and read on the Handler's thread; a failed
	 * fetch leaves the last successful parse in place.
	 */
	private FlashNewsData flashNewsData;
	private FlashNewsAdapter newsAdapter;
	
	 private Handler handler;
     
	public FlashNewsTask(FlashNewsActivity activity) {
		flashNewsActivity = activity;
		
		// Handler() binds to the Looper of the thread running this constructor, so handleMessage
		// runs on that thread.
		handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                 // Swaps in the latest parse, then asks the list to redraw.
                 newsAdapter.flashNewsData = flashNewsData;
                 newsAdapter.notifyDataSetChanged();
            }
          };
	}

    @Override
    public void onPreExecute() {
		RelativeLayout layoutProgress = (RelativeLayout) flashNewsActivity.findViewById(R.id.layout_progress);
		
		if (layoutProgress.isShown() == false) {
			layoutProgress.setVisibility(RelativeLayout.VISIBLE);
		}
    }

	@Override
	public FlashNewsData doInBackground(Void... arg0) {
		checkUpdate();
		isFinished = true;
		// The result travels through the flashNewsData field, not the return value, so
		// onPostExecute ignores its argument.
		return null;
	}

	@Override
	public void onPostExecute(FlashNewsData result) {
		while(!isFinished){}
		
		RelativeLayout layoutProgress = (RelativeLayout) flashNewsActivity.findViewById(R.id.layout_progress);
		layoutProgress.setVisibility(RelativeLayout.INVISIBLE);
		
		ListView listView = (ListView) flashNewsActivity.findViewById(R.id.flash_list);

		// Get adapter
		newsAdapter = new FlashNewsAdapter(flashNewsActivity, flashNewsData);
		listView.setAdapter(newsAdapter);

		// Set listener
		listView.setOnItemClickListener(newsAdapter);
		
		// Null means the first fetch failed, got a non-OK status or an empty body.
		if (flashNewsData == null) {
			Toast.makeText(flashNewsActivity, "NetworkConnection Error", Toast.LENGTH_SHORT).show();
		}
		
		Timer timer=new Timer();
        // Delay 0 with period 120000 ms means a fetch right away, then every 2 minutes, until the
        // tab is finished.
        timer.scheduleAtFixedRate(new TimerTask(){
        		// Counts runs so Looper.prepare is called only on the first; a second call on the
        		// same thread throws.
        		int count = 0;
                @Override
                public void run() {
                	// Checked on each run, so the timer stops at the first tick after the activity
                	// starts finishing.
                	if (flashNewsActivity.isFinishing()) {
                		timer.cancel();
                		return;
                	}
                	if (count == 0) {
                		Looper.prepare();
                	}
                	count ++;
                	checkUpdate();
                	handler.sendEmptyMessage(0);
                }
        },0,120000);
	}
	
	private boolean checkUpdate() {
		// False on parse or IO errors; a non-OK status or empty body still returns true with the
		// data unchanged.
		boolean ret = true;
		
		// URL connection definition
		HttpGet httpRequest = new HttpGet(ConfigData.news_list_url);
		HttpResponse response;
		
		try {
			response = HttpManager.execute(httpRequest);
	
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				InputStream inputStream = httpEntity.getContent();

				// A length of 0, or -1 when unknown, skips parsing.
				if (httpEntity.getContentLength() > 0) {
					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					saxPF.setNamespaceAware(true);
					try {
						SAXParser saxP = saxPF.newSAXParser();
						XMLReader xmlR = saxP.getXMLReader();
						
						// create a handler
						FlashNewsHandler flashNewsHandler = new FlashNewsHandler();
						// store handler in XMLReader
						xmlR.setContentHandler(flashNewsHandler);
			
						// the process starts
						xmlR.parse(new InputSource(inputStream));
						// close stream
						inputStream.close();

						// Retrieve data object
						flashNewsData = flashNewsHandler.getData();

					} catch (ParserConfigurationException e) {
						Log.e("FlashNewsTask.checkUpdate","ParserConfigurationException = " + e , e);
						ret = false;
					} catch (SAXException e) {
						Log.e("FlashNewsTask.checkUpdate","SAXException = " + e , e);
						ret = false;
					}
				}
			}
		} catch (IOException e) {
			// Only IOException is caught here; runtime exceptions propagate to the caller.
			Log.e("FlashNewsTask.checkUpdate", "IOException = " + e , e);
			ret = false;
		}

		return ret;
	}
}
