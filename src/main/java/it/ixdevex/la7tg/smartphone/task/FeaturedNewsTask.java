/*
 * Loads the featured news of one category on a background thread and shows it in the activity's
 * list. The activity's cacheData map, keyed by category id, is checked first so a category is
 * fetched once; otherwise an HTTP GET on the filled URL template is parsed by FeaturedNewsHandler
 * and a non-null result is cached. onPostExecute hides the progress layout, fills the list only if
 * that category is still selected, and shows an error toast when nothing came back.
 */
package it.ixdevex.la7tg.smartphone.task;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.smartphone.activity.FeaturedNewsActivity;
import it.ixdevex.la7tg.smartphone.adapter.FeaturedNewsAdapter;
import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.smartphone.data.FeaturedNewsData;
import it.ixdevex.la7tg.smartphone.handler.FeaturedNewsHandler;
import it.ixdevex.la7tg.smartphone.util.HttpManager;

import java.io.InputStream;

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

public class FeaturedNewsTask extends AsyncTask<String, Void, FeaturedNewsData> {
	private FeaturedNewsActivity featuredNewsActivity;
	/**
	 * Set in doInBackground and read in onPostExecute, so the result can be matched against
	 * whatever category is selected when loading ends.
	 */
	private String categoryId = "";
	
	public FeaturedNewsTask(FeaturedNewsActivity activity) {
		featuredNewsActivity = activity;
	}

    @Override
    public void onPreExecute() {
		RelativeLayout layoutProgress = (RelativeLayout) featuredNewsActivity.findViewById(R.id.layout_progress);
		
		if (layoutProgress.isShown() == false) {
			layoutProgress.setVisibility(RelativeLayout.VISIBLE);
		}
    }

	@Override
	public FeaturedNewsData doInBackground(String... params) {
		FeaturedNewsData featuredNewsData = null;
		// Only the first argument is used; execute must be given at least one string.
		categoryId = params[0];
		
		// Cached categories skip the network; this task never removes entries, so a cached
		// category is not refreshed here.
		if (featuredNewsActivity.cacheData.containsKey(categoryId) == false) {
			// Every [Category_ID] token in the template is replaced by the id, e.g. id "12" puts
			// "12" in its place.
			HttpGet httpRequest = new HttpGet(ConfigData.in_depth_list_url.replace("[Category_ID]", categoryId));
			
			try {
				HttpResponse response = HttpManager.execute(httpRequest);
		
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity httpEntity = response.getEntity();
					InputStream inputStream = httpEntity.getContent();

					// A length of 0, or -1 when the server sends no length, skips parsing and
					// leaves the result null.
					if (httpEntity.getContentLength() > 0) {
						SAXParserFactory saxPF = SAXParserFactory.newInstance();
						saxPF.setNamespaceAware(true);
						try {
							SAXParser saxP = saxPF.newSAXParser();
							XMLReader xmlR = saxP.getXMLReader();
							
							// create a handler
							FeaturedNewsHandler featuredNewsHandler = new FeaturedNewsHandler();
							// store handler in XMLReader
							xmlR.setContentHandler(featuredNewsHandler);
				
							// the process starts
							xmlR.parse(new InputSource(inputStream));
							// close stream
							inputStream.close();

							// Retrieve data object
							featuredNewsData = featuredNewsHandler.getData();

							// Store FeaturedNewsData in cache
							if (null != featuredNewsData) {
								// Only non-null results are cached, so a failed load is tried
								// again next time.
								featuredNewsActivity.cacheData.put(categoryId, featuredNewsData);
							}
						} catch (ParserConfigurationException e) {
							Log.d("FeaturedNewsTask.doInBackground", "ParserConfigurationException " + e.getMessage() );
						} catch (SAXException e) {
							Log.d("FeaturedNewsTask.doInBackground", "SAXException " + e.getMessage() );
						}
					}
				}
			} catch (Exception e) {
				// Network and stream errors end here and leave the result null.
				Log.e("FeaturedNewsTask.doInBackground", "Exception = " + e , e);
			}
		} else {
			featuredNewsData = featuredNewsActivity.cacheData.get(categoryId);
		}

		return featuredNewsData;
	}

	@Override
	public void onPostExecute(FeaturedNewsData featuredNewsData) {
		RelativeLayout layoutProgress = (RelativeLayout) featuredNewsActivity.findViewById(R.id.layout_progress);
		layoutProgress.setVisibility(RelativeLayout.INVISIBLE);
		
		Log.d("FeaturedNewsTask.onPostExecute", "NEW NEW");
		Log.d("FeaturedNewsTask.onPostExecute", "data = " + featuredNewsData );
		Log.d("FeaturedNewsTask.onPostExecute", featuredNewsActivity.categorySelected + " == " + categoryId );
		
		// If the user switched category during loading, the result is not shown, though it stays
		// cached.
		if (featuredNewsActivity.categorySelected.equals(categoryId)) {
			ListView listView = (ListView) featuredNewsActivity.findViewById(R.id.news_list);

			// Get adapter
			FeaturedNewsAdapter featuredNewsAdapter = new FeaturedNewsAdapter(featuredNewsActivity, featuredNewsData);
			listView.setAdapter(featuredNewsAdapter);
    	}
    	
    	// If no data print error message
    	if (null == featuredNewsData) {
    		// Shown whenever the result is null, even when the list was left alone because another
    		// category is selected.
    		Toast.makeText(featuredNewsActivity.getApplicationContext(), "Non \u00e8 stato possibile scaricare le news. Verifica lo stato della connessione e riprova", Toast.LENGTH_LONG).show();
    	}
	}
}
