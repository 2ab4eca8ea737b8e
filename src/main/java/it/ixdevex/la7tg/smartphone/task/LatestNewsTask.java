/*
 * Downloads an XML edition list, parses it into news data and shows it as a spinner of issues
 * above a list of news. onPreExecute shows a progress layout, doInBackground runs checkUpdate, and
 * onPostExecute hides the progress, builds the list or shows an error toast, then starts a
 * repeating timer. Each tick sends a conditional HEAD request and reloads the list when the server
 * reports a change. The timer thread reaches the UI only through the handler: message 1 rebuilds
 * the spinner and list, and any other message refreshes the adapter. The field latestNewsData is
 * written by checkUpdate on background threads and read by createNewsList.
 */
package it.ixdevex.la7tg.smartphone.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.smartphone.activity.LatestNewsActivity;
import it.ixdevex.la7tg.smartphone.adapter.LatestNewsAdapter;
import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.smartphone.data.LatestNewsData;
import it.ixdevex.la7tg.smartphone.handler.LatestNewsHandler;
import it.ixdevex.la7tg.smartphone.util.HttpManager;
import it.ixdevex.la7tg.smartphone.util.IfModifiedSince;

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

public class LatestNewsTask extends AsyncTask<Void, Void, LatestNewsData>{  
	
	/**
	 * Set by doInBackground on both of its paths before returning; onPostExecute waits on it
	 * before touching the views.
	 */
	private boolean isFinished = false;
	private LatestNewsActivity latestNewsActivity;
    /**
     * A failed or skipped parse leaves the previous value in place, so a timer reload that finds
     * nothing new still rebuilds from the old data.
     */
    private LatestNewsData latestNewsData;
    private LatestNewsAdapter newsAdapter;
    private ListView latestList;
    private Handler handler;
	
	
    public LatestNewsTask(LatestNewsActivity latestNewsActivity){
    	this.latestNewsActivity = latestNewsActivity;
    	// The no-argument Handler binds to the looper of the thread that runs the constructor, so
    	// the task must be created on the UI thread for the view calls in createNewsList to run
    	// there.
    	handler = new Handler(){
    		public void handleMessage(Message msg){
    			super.handleMessage(msg);
    			// Message 1 comes from checkListUpdate after a successful load. The 0 sent on
    			// every tick only refreshes the adapter, which stays null until a list has been
    			// built.
    			if(msg.what == 1){
    				createNewsList();
    			} else if(newsAdapter != null){
    				newsAdapter.notifyDataSetChanged();
    			}
    			
    		}
    	};
    }
    
    
	
    public void onPreExecute(){
		RelativeLayout layoutProgress = (RelativeLayout)latestNewsActivity.findViewById(R.id.layout_progress);
		if (!layoutProgress.isShown()){
			layoutProgress.setVisibility(View.VISIBLE);
		}
    }
    
    public LatestNewsData doInBackground(Void... args) {
    	// checkUpdate can return true without setting data, on a non-200 status or a missing
    	// length, so a first run can still pass null to onPostExecute, which then shows the toast.
    	if (checkUpdate()) {
    		isFinished = true;
    		return latestNewsData;
    	} else {
    		isFinished = true;
    		return null;
    	}
    }
    
    
    
    public void onPostExecute(LatestNewsData data) {
    	
    	while(!isFinished);
    	
    	RelativeLayout layoutProgress = (RelativeLayout)latestNewsActivity.findViewById(R.id.layout_progress);
		layoutProgress.setVisibility(View.INVISIBLE);
    	if(data != null){ 
    		createNewsList();
    		
    	} else {
    		if (latestNewsActivity != null) {
    			Toast.makeText(latestNewsActivity, "NetworkConnection Error", Toast.LENGTH_SHORT).show();
    		}
    	}
    	
    	// First run starts at once, then every 10000 ms (10 s), until the tab is finished.
    	Timer timer = new Timer();
    	timer.scheduleAtFixedRate(new TimerTask() {
    		int count = 0;
    		// Each timer has its own instance, so the Last-Modified value it compares against
    		// belongs to this timer alone.
    		IfModifiedSince ifModifiedSince = new IfModifiedSince();
    		@Override
			public void run() {    		
				// This check at the start of each tick is the only place the timer is cancelled.
				if (latestNewsActivity.isFinishing()) {
					timer.cancel();
					return;
				}
				// Looper.prepare throws if called twice on one thread, so only the first tick runs
				// it. That tick also reloads unconditionally, and the HEAD check below may then
				// reload a second time.
				if(count == 0){
					Looper.prepare();    		
					checkListUpdate();
				}
				count++;
				
				// isUpdated is true only for a 200 reply to the conditional HEAD; a 304 or an
				// error skips the reload.
				if(ifModifiedSince.isUpdated(System.currentTimeMillis())){
					checkListUpdate();
				}
				handler.sendEmptyMessage(0);
				
			}
		}, 0, 10000);
    }
    
    
    /**
     * A successful load rebuilds the spinner and the list with the new data, on the handler's thread.
     */
    private void checkListUpdate(){
    	if(checkUpdate() && latestNewsData != null){
    		handler.sendEmptyMessage(1);
    	}
    }
    	
    	
    private void createNewsList(){
		Spinner issues = (Spinner) latestNewsActivity.findViewById(R.id.issues);
        // Spinner position i maps to issuesLabelVector entry i, and the same position is passed to
        // setIssues below.
        final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(latestNewsActivity, android.R.layout.simple_spinner_item, latestNewsData.issuesLabelVector);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        issues.setAdapter(adapter);
        issues.setClickable(true);
        
        this.latestList = (ListView) latestNewsActivity.findViewById(R.id.latest_list);
        this.newsAdapter = new LatestNewsAdapter(this.latestNewsActivity, this.latestNewsData);
        latestList.setOnItemClickListener(newsAdapter);
        
        // The list adapter is attached only inside onItemSelected, so the list gets content once
        // the spinner reports a selection. Each rebuild creates a new adapter over the current
        // latestNewsData.
        issues.setSelection(0);
        issues.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				newsAdapter.setIssues(position);
				latestList.setAdapter(newsAdapter);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        	
        });
    }
    
    
    
    private boolean checkUpdate(){
        Log.d("CheckUpdate","OK");
        // Only an IOException or a parser error makes this false. A non-200 status or a length of
        // zero or less returns true with latestNewsData untouched.
        boolean toReturn = true;
        
        final HttpGet get = new HttpGet(ConfigData.uncut_edition_list_url);
        HttpResponse response;
        
        try {
			response = HttpManager.execute(get);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){ 
				HttpEntity entity = response.getEntity();
				InputStream input = entity.getContent(); 									
				// getContentLength returns -1 when the length is unknown, for example with a
				// chunked body, and such a body is not parsed.
				if(entity.getContentLength() > 0){								
					SAXParserFactory factory = SAXParserFactory.newInstance();
					factory.setNamespaceAware(true);
					SAXParser parser;
					
					try {
						parser = factory.newSAXParser();
						XMLReader reader = parser.getXMLReader();
						// Do not resolve external entities from the downloaded document
						try {
							reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
							reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						} catch (SAXException ignored) {
							// Feature not supported by this parser
						}
						LatestNewsHandler latestNewsHandler = new LatestNewsHandler();
						reader.setContentHandler(latestNewsHandler);    
						InputSource source = new InputSource(input);
                        reader.parse(source);
                        input.close();
                        // The data is replaced only after the whole document parses, so a
                        // SAXException partway through keeps the older data.
                        latestNewsData = latestNewsHandler.getData();
						
					} catch (ParserConfigurationException exc) {
						Log.e("LatestNewsTask.checkUpdate", "ParserConfigurationException = " + exc, exc);
						
						toReturn = false;
					} catch (SAXException exc) {
						Log.e("LatestNewsTask.checkUpdate", "SAXException = " + exc, exc);
						toReturn = false;
					}           
				}              
				
			}
		} catch (IOException exc) {
			Log.e("LatestNewsTask.checkUpdate", "IOException = " + exc, exc);
			toReturn = false;
		}
        
        return toReturn;
    }			

}
