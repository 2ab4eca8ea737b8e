/*
 * Picks a phone or tablet start-up flow from the screen's physical size, downloads the remote XML
 * configuration, and then runs a chain of server checks: version gate, promo, billing state,
 * customer type, subscription info, and then trace, activate or deactivate. The chain ends by
 * opening a home screen or by closing behind an alert. On the phone side each network step runs in
 * an AsyncTask that returns a small integer code, and that task's onPostExecute turns the code
 * into a dialog or the next task; the tablet side does the same work in plain methods that show
 * dialogs directly. The fields result, errorCode and errorMsg carry outcomes from background work
 * to the UI callbacks, and the static txIdMain ties the billing check to the later subscribe
 * request. The cached customer type, the last seen subscriber id, the udr flag and the time of the
 * last info confirmation live in one private SharedPreferences file, which some rejection paths
 * wipe completely.
 */
package it.ixdevex.la7tg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import it.ixdevex.la7tg.smartphone.activity.HomeActivity;
import it.ixdevex.la7tg.smartphone.activity.TimStoreActivity;
import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.smartphone.data.Live;
import it.ixdevex.la7tg.smartphone.handler.ConfigHandler;
import it.ixdevex.la7tg.smartphone.handler.LatestNewsHandler;
import it.ixdevex.la7tg.smartphone.util.HttpManager;
import it.ixdevex.la7tg.tablet.activityTablet.HomeActivityTablet;
import it.ixdevex.la7tg.tablet.activityTablet.TimStoreActivityTablet;
import it.ixdevex.la7tg.tablet.dataTablet.ConfigDataTablet;
import it.ixdevex.la7tg.tablet.dataTablet.FeaturedNewsData;
import it.ixdevex.la7tg.tablet.dataTablet.FeaturedNewsTablet;
import it.ixdevex.la7tg.tablet.handlerTablet.ConfigHandlerTablet;
import it.ixdevex.la7tg.tablet.handlerTablet.FeaturedNewsHandlerTablet;
import it.ixdevex.la7tg.tablet.handlerTablet.FlashNewsHandlerTablet;
import it.ixdevex.la7tg.tablet.handlerTablet.LatestNewsHandlerTablet;
import it.ixdevex.la7tg.tablet.utilTablet.HttpManagerTablet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.UUID;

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

public class SplashScreen extends Activity {
	
	/**
	 * Last Error-Code value parsed by the phone-side checks; the task callbacks look it up in
	 * ConfigData.errors to choose the alert text. The tablet methods declare locals with the same
	 * name and do not touch this field.
	 */
	private String errorCode = "";
	/**
	 * Last raw server message, shown as-is when no configured text matches the code.
	 * billingMechanism empties it before parsing. The other phone checks overwrite it only when a
	 * response line carries one, so it keeps an earlier request's value when the new response has
	 * none.
	 */
	private String errorMsg;
	/**
	 * Address of the XML configuration document, which both the phone flow and the tablet flow
	 * fetch first.
	 */
	private String url = "http://config.example/onnet/free/la7tgclient/config/config_la7tgclient_Android_5.0_google.xml";
	/**
	 * Set by the billing check to the subscriber id followed by a random number below 10000, and
	 * sent again by the subscribe request, so billing must run before subscribing. It is static,
	 * so it outlives this activity instance.
	 */
	public static String txIdMain = "";
	/**
	 * Outcome of the configuration download: 0 means success, -1 a request or parse failure, -2 an
	 * empty body. It is written on the background thread and read only in onPostExecute, after
	 * doInBackground has returned.
	 */
	private int result = 0;
	
	/**
	 * Chooses the flow by physical size: a diagonal under 6.0 inches starts the phone
	 * configuration task, and anything larger starts the tablet one. Both tasks set the splash
	 * layout in onPreExecute, so no setContentView call is needed here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		double deviceSize = checkDevice();
		if(deviceSize < 6.0) {
			new ConfigTask().execute();
		}
		else {
			new ConfigTaskTablet().execute();
		}
	}
	// screen diagonal in inches
	private double checkDevice() {
		// Converts each pixel dimension to inches with that axis's own density and combines them
		// by Pythagoras. Example: 1080 x 1920 pixels at 480 dpi on both axes gives 2.25 and 4.0
		// inches, a diagonal of about 4.59, so the phone flow runs.
		int x = 0, y = 0;
		double diagonal = 0, width = 0, height = 0;
		float dens = 0;
		
		x = getResources().getDisplayMetrics().widthPixels;
		y = getResources().getDisplayMetrics().heightPixels;
		
		// xdpi and ydpi can differ on real screens, so width and height are each divided by their
		// own axis density rather than by one shared value.
		dens = getResources().getDisplayMetrics().xdpi;
		width = x / dens;
		dens = getResources().getDisplayMetrics().ydpi;
		height = y / dens;
		diagonal = Math.sqrt(width * width + height * height);
		return diagonal;
	}
	
	// smartphone
	private class ConfigTask extends AsyncTask<Void, Void, Void> {
		/**
		 * onPreExecute runs on the UI thread before the download starts, so the splash layout is
		 * shown here and stays up while doInBackground works.
		 */
		@Override
		protected void onPreExecute() {
			setContentView(R.layout.splash);
			
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// getConfig reports through the activity field result instead of a return value; this
			// task is therefore typed Void and reads the field back in onPostExecute.
			getConfig();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The qualified SplashScreen.this.result is required because the parameter named
			// result hides the field, and that parameter is always null for a Void task.
			stateManager(SplashScreen.this.result);
		}
	}
	
	// smartphone
	private void getConfig() {
		// Resetting first means a repeated run does not inherit an older failure code.
		result = 0;
		Log.d("SplashScreen.getConfig", "IN []");
		Log.d("SplashScreen.getConfig", "url = " + url);
		HttpGet httpRequest = new HttpGet(url);
		HttpResponse httpResponse;
		try {
			httpResponse = HttpManager.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				// A length that is zero or negative (HttpClient reports -1 when the length is
				// unknown) is treated like an empty body: result becomes -2 and nothing is parsed.
				if(httpEntity.getContentLength() > 0) {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					try {
						SAXParser sp = spf.newSAXParser();
						XMLReader xr = sp.getXMLReader();
						ConfigHandler configHandler = new ConfigHandler();
						xr.setContentHandler(configHandler);
						InputSource is1 = new InputSource(is);
						// A parser setup or SAX failure sets -1, but execution still continues to
						// the second request below because it sits outside this try.
						xr.parse(is1);
						is.close();
					}
					catch(ParserConfigurationException e) { result = -1; }
					catch(SAXException e) { result = -1; }
				}
				else {
					result = -2;
				}
				// Runs for every 200 response to the configuration request, even after -1 or -2,
				// and uses a URL taken from ConfigData. Its parse failures are swallowed and never
				// change result.
				HttpGet httpRequest1 = new HttpGet(ConfigData.uncut_edition_list_url);
				HttpResponse httpResponse1 = HttpManager.execute(httpRequest1);
				if(httpResponse1.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity httpEntity1 = httpResponse1.getEntity();
					InputStream is1 = httpEntity1.getContent();
					if(httpEntity1.getContentLength() > 0) {
						SAXParserFactory spf1 = SAXParserFactory.newInstance();
						spf1.setNamespaceAware(true);
						try {
							SAXParser sp1 = spf1.newSAXParser();
							XMLReader xr1 = sp1.getXMLReader();
							LatestNewsHandler latestNewsHandler = new LatestNewsHandler();
							xr1.setContentHandler(latestNewsHandler);
							InputSource is2 = new InputSource(is1);
							xr1.parse(is2);
							is1.close();
							latestNewsHandler.getData();
						}
						catch(ParserConfigurationException e) {}
						catch(SAXException e) {}
					}
				}
			}
			else {
				result = -1;
			}
		}
		catch (IOException e) {
			// Only a success is turned into -1 here. A -2 from an empty configuration body
			// survives an IOException thrown later by the news request, so the user still sees
			// err002 in that case.
			if(result == 0) {
				result = -1;
			}
		}
	}
	
	/**
	 * Maps the configuration outcome to the next step. -1 and -2 show the generic resource errors,
	 * whose close button ends the activity. 0 checks the version gate and moves on to the promo
	 * step only when the gate does not block. Any other value does nothing.
	 */
	private void stateManager(int result) {
		switch(result) {
			case -1: {
				showErrorAlert(getString(R.string.err001), false);
				break;
			}
			case -2: {
				showErrorAlert(getString(R.string.err002), false);
				break;
			}
			case 0: {
				if(!isOldVersion()) {
					promoMessage();
				}
				break;
			}
		}
	}
	// smartphone
	private boolean isOldVersion() {
		// Any value other than "0" blocks start-up with a dialog. Returning true stops
		// stateManager from going on, so from then on the flow continues only through the two
		// buttons.
		boolean isOldVersion = false;
		if(!ConfigData.is_old_version.equals("0")) {
			String message = "Error";
			// Falls back to the literal text when the messages map is absent or lacks the key, so
			// the dialog always has a message.
			if(ConfigData.messages != null && ConfigData.messages.containsKey("old-version-alert")) {
				message = ConfigData.messages.get("old-version-alert");
			}
			new AlertDialog.Builder(this)
				.setTitle(R.string.notify)
				.setMessage(message)
				.setPositiveButton(R.string.go_to_tim_store, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent();
						intent.setClass(SplashScreen.this, TimStoreActivity.class);
						// The request code is parsed from a string resource, so that resource must
						// hold digits or parseInt throws. onActivityResult compares against the
						// same parsed value and finishes this activity when the store screen
						// returns.
						startActivityForResult(intent, Integer.parseInt(getString(R.string.request_code_tim_store)));
					}
				})
				.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Closing the version dialog ends the app start-up here; no later step
						// runs.
						finish();
					}
				}).show();
			isOldVersion = true;
		}
		return isOldVersion;
	}
	
	private void promoMessage() {
		// A version other than "0" shows the promo text first, and only its single button starts
		// the billing task; with "0" the billing task starts at once.
		if(!ConfigData.LA7TG_PROMOMSG_version.equals("0")) {
			String message = "Message";
			if(ConfigData.messages.containsKey("LA7TG_PROMOMSG")) {
				message = ConfigData.messages.get("LA7TG_PROMOMSG");
			}
			new AlertDialog.Builder(this)
				.setTitle(R.string.notify)
				.setMessage(message)
				.setPositiveButton(R.string.go, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						new BillingTask().execute();
					}
				}).show();
		}
		else {
			new BillingTask().execute();
		}
	}
	
	/**
	 * Runs billingMechanism off the UI thread and maps its code: 0 suspended, 1 server error text,
	 * 2 non-200 reply, 3 continue home, 4 not subscribed. The code -1, returned when billing is
	 * disabled, has no case, because billingMechanism has already started CustomerTask by then.
	 */
	private class BillingTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			return billingMechanism();
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch(result) {
				case 0: {
					showErrorAlert(ConfigData.messages.get("SUSP001"), false);
					break;
				}
				case 1: {
					showErrorAlert(errorMsg, false);
					break;
				}
				case 2: {
					showErrorAlert(ConfigData.errors.get("ERR002"), false);
					break;
				}
				// Code 3 covers both an unrecognised status and an IOException during the check,
				// so either one reaches the home screen.
				case 3: {
					home();
					break;
				}
				case 4: {
					// Confirming starts the subscribe request, which reuses the txIdMain set
					// during this same billing check. Declining shows SUBS002, and that alert's
					// close button finishes the activity.
					new AlertDialog.Builder(SplashScreen.this)
						.setTitle(R.string.notify)
						.setMessage(ConfigData.messages.get("SUBS001"))
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								new SubscribeTask().execute();
							}
						})
						.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								showErrorAlert(ConfigData.messages.get("SUBS002"), false);
							}
						}).show();
					break;
				}
			}
		}
	}
	
	/**
	 * Shows the failures of customerType: 0 the configured text for errorCode, 1 the raw server
	 * message, 2 a non-200 reply, 3 an IOException. Successful outcomes return -1 and have no
	 * case, because customerType has already handed control to manageCustomerType.
	 */
	private class CustomerTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			return customerType();
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch(result) {
				case 0: {
					showErrorAlert(ConfigData.errors.get(errorCode), false);
					break;
				}
				case 1: {
					showErrorAlert(errorMsg, false);
					break;
				}
				case 2: {
					showErrorAlert(ConfigData.errors.get("ERR002"), false);
					break;
				}
				case 3: {
					showErrorAlert(ConfigData.errors.get("ERR001"), false);
					break;
				}
			}
		}
	}
	
	/**
	 * Handles the subscription-info code from info(). 0 and 1 ask the user to confirm, 2 to 6 are
	 * errors, and 7 means the last confirmation is recent enough, so the flow goes straight home.
	 * -1, returned when the needed message text is not configured, shows nothing.
	 */
	private class InfoTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			return info();
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch(result) {
				case 0: {
					new AlertDialog.Builder(SplashScreen.this)
						.setTitle(R.string.notify)
						.setMessage(ConfigData.messages.get("INF001"))
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Stores the confirmation time, so info() skips the server on
								// later launches for up to seven days, and then traces the
								// customer with profile 2.
								SharedPreferences bPref = getSharedPreferences(getString(R.string.config_shared_preferences_name), Context.MODE_PRIVATE);
								SharedPreferences.Editor ePref = bPref.edit();
								ePref.putLong(getString(R.string.info_timestamp), System.currentTimeMillis());
								ePref.commit();
								new TraceTask().execute(2);
							}
						})
						.setNegativeButton(R.string.reject, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Rejecting shows INF002 with deleteParameters set, so that
								// alert's close button clears every saved preference before
								// finishing.
								showErrorAlert(ConfigData.messages.get("INF002"), true);
							}
						}).show();
					break;
				}
				case 1: {
					new AlertDialog.Builder(SplashScreen.this)
						.setTitle(R.string.notify)
						.setMessage(ConfigData.messages.get("CFG001"))
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Profile 1 makes traceCustomer also call activate() after a
								// successful trace.
								new TraceTask().execute(1);
							}
						})
						.setNegativeButton(R.string.reject, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Rejecting the NOT_ACTIVE prompt unsubscribes the customer
								// instead of tracing.
								new DeactivateTask().execute();
							}
						}).show();
					break;
				}
				case 2: {
					showErrorAlert(ConfigData.errors.get(errorCode), false);
					break;
				}
				case 3: {
					showErrorAlert(errorMsg, false);
					break;
				}
				// Codes 4, 5 and 6 (an unrecognised response, a non-200 reply, an IOException) all
				// share the ERR001 text.
				case 4: {
					showErrorAlert(ConfigData.errors.get("ERR001"), false);
					break;
				}
				case 5: {
					showErrorAlert(ConfigData.errors.get("ERR001"), false);
					break;
				}
				case 6: {
					showErrorAlert(ConfigData.errors.get("ERR001"), false);
					break;
				}
				case 7: {
					home();
					break;
				}
			}
		}
	}
	
	/**
	 * Handles deactivate(): 0 shows INF004 and then INF002, whose close button clears all
	 * preferences; 1 is a known error code; 2 the raw message; 3 a request failure. -1, returned
	 * when INF004 is not configured, shows nothing.
	 */
	private class DeactivateTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
    		return deactivate();
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch(result) {
				case 0: {
					new AlertDialog.Builder(SplashScreen.this)
						.setTitle(R.string.notify)
						.setMessage(ConfigData.messages.get("INF004"))
						.setPositiveButton(R.string.go, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								showErrorAlert(ConfigData.messages.get("INF002"), true);
							}
						}).show();
					break;
				}
				case 1: {
					showErrorAlert(ConfigData.errors.get(errorCode), false);
					break;
				}
				case 2: {
					showErrorAlert(errorMsg, false);
					break;
				}
				case 3: {
					showErrorAlert(ConfigData.errors.get("ERR001"), false);
					break;
				}
			}
		}
	}
	
	/**
	 * Handles subscribeUser(): 0 confirms with SUBS003 and goes home; 1 is suspended; 2 to 4 are
	 * the three recognised error reasons; 5 a non-200 reply; 6 an IOException.
	 */
	private class SubscribeTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			return subscribeUser();
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch(result) {
				case 0: {
					new AlertDialog.Builder(SplashScreen.this)
						.setTitle(R.string.notify)
						.setMessage(ConfigData.messages.get("SUBS003"))
						.setPositiveButton(R.string.go, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								home();
							}
						}).show();
					break;
				}
				case 1: {
					showErrorAlert(ConfigData.messages.get("SUSP002"), false);
					break;
				}
				case 2: {
					showErrorAlert(ConfigData.messages.get("SUBE001"), false);
					break;
				}
				case 3: {
					showErrorAlert(ConfigData.messages.get("SUBE002"), false);
					break;
				}
				case 4: {
					showErrorAlert(ConfigData.messages.get("SUBE003"), false);
					break;
				}
				case 5: {
					showErrorAlert(ConfigData.errors.get("ERR002"), false);
					break;
				}
				case 6: {
					showErrorAlert(ConfigData.errors.get("ERR001"), false);
					break;
				}
			}
		}
	}
	
	/**
	 * Keeps profile and resultActivate in its own fields so that onPostExecute sees what
	 * doInBackground decided. AsyncTask allows one execute per instance, which is why each caller
	 * creates a new task.
	 */
	private class TraceTask extends AsyncTask<Integer, Void, Integer> {
		/**
		 * Taken from the caller: 1 after the NOT_ACTIVE prompt, 2 after the ACTIVE confirmation, 3
		 * after accepting the BU prompt.
		 */
		private int profile;
		/**
		 * Non-null only when profile 1 ran activate() and the reply contained ERROR; index 0 holds
		 * the error code and index 1 the message.
		 */
		private String[] resultActivate;
		@Override
		protected Integer doInBackground(Integer... params) {
			return traceCustomer(params[0]);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch(result) {
				case 0: {
					new AlertDialog.Builder(SplashScreen.this)
						.setTitle(R.string.notify)
						.setMessage(ConfigData.messages.get("INF003"))
						.setPositiveButton(R.string.go, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Profile 3 saves the BU type, so on the next launch customerType
								// finds it stored and manageCustomerType goes straight home
								// without asking again.
								if(profile == 3) {
									SharedPreferences bPref = getSharedPreferences(getString(R.string.config_shared_preferences_name), Context.MODE_PRIVATE);
									SharedPreferences.Editor ePref = bPref.edit();
									ePref.putString(getString(R.string.cmd_customer_type), "BU");
									ePref.commit();
								}
								home();
							}
						}).show();
					break;
				}
				case 1: {
					showErrorAlert(ConfigData.errors.get(resultActivate[0]), false);
					break;
				}
				case 2: {
					showErrorAlert(resultActivate[1], false);
					break;
				}
				case 3: {
					showErrorAlert(ConfigData.errors.get(errorCode), false);
					break;
				}
				case 4: {
					showErrorAlert(errorMsg, false);
					break;
				}
				case 5: {
					showErrorAlert(ConfigData.errors.get("ERR001"), false);
					break;
				}
			}
		}
		
		/**
		 * Sends a header-only request and reads lines of the form Key=value; only a Response value
		 * equal to OK counts as success. Codes: 0 success with INF003 configured, -1 success
		 * without it, 1 or 2 an activation error whose code is known or not, 3 or 4 a trace error
		 * whose code is known or not, 5 a non-200 reply or IOException.
		 */
		private int traceCustomer(int profile) {
			this.profile = profile;
			HttpGet httpRequest = new HttpGet(ConfigData.trace_customer_url);
			httpRequest.setHeader("Service-Id", getString(R.string.service_id));
			HttpResponse httpResponse;
			try {
				httpResponse = HttpManager.execute(httpRequest);
				if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity httpEntity = httpResponse.getEntity();
					InputStream is = httpEntity.getContent();
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					boolean responseOk = false;
					String line = "";
					while((line = br.readLine()) != null) {
						if(line.startsWith("Response")) {
							// Everything after the first '=' is the value. A line without '='
							// makes indexOf return -1, so substring(0) yields the whole line,
							// which never equals OK.
							String value = line.substring(line.indexOf("=") + 1);
							if(value.equals("OK")) {
								responseOk = true;
							}
						}
						else if(line.startsWith("Error-Code")) {
							errorCode = line.substring(line.indexOf("=") + 1);
						}
						else if(line.startsWith("Error-Msg")) {
							errorMsg = line.substring(line.indexOf("=") + 1);
						}
					}
					is.close();
					if(responseOk) {
						if(profile == 1) {
							resultActivate = activate();
						}
						// A null activation result counts as success. activate() returns null when
						// the reply has no ERROR line, and also when its request fails or answers
						// non-200.
						if( (resultActivate == null) || (profile == 2) || (profile == 3) ) {
							if(ConfigData.messages.containsKey("INF003")) {
								return 0;
							}
							else {
								return -1;
							}
						}
						else {
							if(ConfigData.errors.containsKey(resultActivate[0])) {
								return 1;
							}
							else {
								return 2;
							}
						}
					}
					else {
						if(ConfigData.errors.containsKey(errorCode)) {
							return 3;
						}
						else {
							return 4;
						}
					}
				}
				else {
					return 5;
				}
			} catch (IOException e) {
				return 5;
			}
		}
	}
	
	/**
	 * Returns the code BillingTask switches on. With BILLING_MECHANISM_value "0" it stores udr
	 * false, starts CustomerTask itself and returns -1; otherwise it stores udr true and asks the
	 * server for the user's state.
	 */
	private int billingMechanism() {
		int result = 0;
		SharedPreferences bPref = getSharedPreferences(getString(R.string.config_shared_preferences_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor ePref = bPref.edit();
		if(ConfigData.BILLING_MECHANISM_value.equals("0")) {
			ePref.putBoolean(getString(R.string.udr), false);
			ePref.commit();
			new CustomerTask().execute();
			return -1;
		}
		else {
			ePref.putBoolean(getString(R.string.udr), true);
			ePref.commit();
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			Random randomGenerator = new Random();
			randomGenerator.setSeed(System.currentTimeMillis());
			// The random part is not padded, so the length varies. Example: subscriber id 12345
			// and random 42 give 1234542. The generator is seeded with the current time.
			txIdMain = tm.getSubscriberId() + randomGenerator.nextInt(10000);
			
			String url = ConfigData.check_user_state + "&txIdMain=" + txIdMain;
			String status = "";
			
			HttpGet httpRequest = new HttpGet(url);
			HttpResponse httpResponse;
			try {
				httpResponse = HttpManager.execute(httpRequest);
				if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity httpEntity = httpResponse.getEntity();
					InputStream is = httpEntity.getContent();
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					// Emptied before parsing, so an ERROR status without an errorMessage pair
					// shows an empty message instead of text left over from another request.
					errorMsg = "";
					String line = "";
					while((line = br.readLine()) != null) {
						// Each line holds ';'-separated key=value pairs; for example,
						// status=SUSPENDED;errorMessage=none gives status SUSPENDED and so code 0.
						// After a key matches, its value is taken with the next token, so the
						// inner loop never mistakes a value for a key.
						StringTokenizer st = new StringTokenizer(line, ";");
						while(st.hasMoreTokens()) {
							String token = st.nextToken();
							StringTokenizer st1 = new StringTokenizer(token, "=");
							while(st1.hasMoreTokens()) {
								token = st1.nextToken();
								if(token.equals("status")) {
									status = st1.nextToken();
								}
								else if(token.equals("errorMessage")) {
									errorMsg = st1.nextToken();
								}
							}
						}
					}
					is.close();
					// NOT_SUBSCRIBED gives 4, SUSPENDED 0 and ERROR 1; every other status,
					// including none at all, gives 3, which leads home.
					if(status.equals("NOT_SUBSCRIBED")) {
						result = 4;
					}
					else if(status.equals("SUSPENDED")) {
						result = 0;
					}
					else if(status.equals("ERROR")) {
						result = 1;
					}
					else {
						result = 3;
					}
				}
				else {
					result = 2;
				}
			} catch (IOException e) {
				result = 3;
			}
		}
		return result;
	}
	
	/**
	 * Sends a fresh UUID as txId together with txIdMain from the billing check, and parses the
	 * same ';' and '=' format. Any status other than SUBSCRIBED, SUSPENDED or ERROR yields 0. So
	 * does ERROR with a reason outside the three listed ones, because result starts at 0.
	 */
	private int subscribeUser() {
		int result = 0;
		String txId = UUID.randomUUID().toString();
		String url = ConfigData.subscribe_user + "&txId=" + txId + "&txIdMain=" + txIdMain;
		HttpGet httpRequest = new HttpGet(url);
		HttpResponse httpResponse;
		try {
			httpResponse = HttpManager.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String status = "";
				String reason = "";
				String line = "";
				while((line = br.readLine()) != null) {
					StringTokenizer st = new StringTokenizer(line, ";");
					while(st.hasMoreTokens()) {
						String token = st.nextToken();
						StringTokenizer st1 = new StringTokenizer(token, "=");
						while(st1.hasMoreTokens()) {
							token = st1.nextToken();
							if(token.equals("status")) {
								status = st1.nextToken();
							}
							else if(token.equals("reason")) {
								reason = st1.nextToken();
							}
						}
					}
				}
				is.close();
				if(status.equals("SUBSCRIBED")) {
					result = 0;
				}
				else if(status.equals("SUSPENDED")) {
					result = 1;
				}
				else if(status.equals("ERROR")) {
					if(reason.equals("MSISDN_NOTVALID")) {
						result = 2;
					}
					else if(reason.equals("PROV_NOTAVAILABLE")) {
						result = 3;
					}
					else if(reason.equals("AUTH_DENIED")) {
						result = 4;
					}
				}
				else {
					result = 0;
				}
			}
			else {
				result = 5;
			}
		} catch (IOException e) {
			result = 6;
		}
		return result;
	}
	
	/**
	 * The cached customer type is reused only while the stored subscriber id matches the current
	 * one. On a mismatch the type is dropped, the current id is saved and the server is asked; on
	 * a cached hit no request is made and manageCustomerType receives stored true.
	 */
	private int customerType() {
		int result = 0;
		SharedPreferences bPref = getSharedPreferences(getString(R.string.config_shared_preferences_name), Context.MODE_PRIVATE);
		String imsi = bPref.getString(getString(R.string.imsi), "");
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String currentImsi = tm.getSubscriberId();
		String result_customer_type = bPref.getString(getString(R.string.cmd_customer_type), "");
		SharedPreferences.Editor ePref = bPref.edit();
		// On a first run the stored id defaults to empty and differs from any real subscriber id,
		// so the type is removed and fetched.
		if(!imsi.equals(currentImsi)) {
			ePref.remove(getString(R.string.cmd_customer_type));
			result_customer_type = "";
		}
		if(result_customer_type.equals("")) {
			// The removal above and this put are both written by this single commit.
			ePref.putString(getString(R.string.imsi), currentImsi);
			ePref.commit();
			HttpGet httpRequest = new HttpGet(ConfigData.customer_type_url);
			httpRequest.setHeader("Service-Id", getString(R.string.service_id));
			httpRequest.setHeader("Cmd", getString(R.string.cmd_customer_type));
			httpRequest.setHeader("Csp-Id", getString(R.string.csp_id));
			httpRequest.setHeader("Filter", getString(R.string.filter));
			HttpResponse httpResponse;
			try {
				httpResponse = HttpManager.execute(httpRequest);
				if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity httpEntity = httpResponse.getEntity();
					InputStream is = httpEntity.getContent();
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					String line = "";
					while((line = br.readLine()) != null) {
						if(line.startsWith("Response")) {
							result_customer_type = line.substring(line.indexOf("=") + 1);
						}
						else if(line.startsWith("Error-Code")) {
							errorCode = line.substring(line.indexOf("=") + 1);
						}
						else if(line.startsWith("Error-Msg")) {
							errorMsg = line.substring(line.indexOf("=") + 1);
						}
					}
					is.close();
					// ERROR gives 0 or 1, depending on whether ConfigData.errors knows errorCode.
					// BU and CO hand over to manageCustomerType. Any other value, including a
					// reply without a Response line, returns -1, which CustomerTask ignores.
					if(result_customer_type.equals("ERROR")) {
						if(ConfigData.errors.containsKey(errorCode)) {
							result = 0;
						}
						else {
							result = 1;
						}
					}
					else if(result_customer_type.equals("BU") || result_customer_type.equals("CO")) {
						manageCustomerType(result_customer_type, false);
						result = -1;
					}
					else {
						result = -1;
					}
				}
				else {
					result = 2;
				}
			} catch (IOException e) {
				result = 3;
			}
		}
		else {
			manageCustomerType(result_customer_type, true);
			result = -1;
		}
		return result;
	}
	
	// smartphone
	private void manageCustomerType(String result_customer_type, boolean stored) {
		// BU with a stored type goes home at once; a freshly fetched BU asks the user first, and
		// accepting traces with profile 3, which stores BU on success. Any other type is saved
		// when fresh and is followed by the subscription-info check.
		if(result_customer_type.equals("BU")) {
			if(stored) {
				home();
			}
			else runOnUiThread(() -> {
				String message = "Error";
				if(ConfigData.errors.containsKey("ERR004")) {
					message = ConfigData.errors.get("ERR004");
				}
				new AlertDialog.Builder(SplashScreen.this)
					.setTitle(R.string.notify)
					.setMessage(message)
					.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							new TraceTask().execute(3);
						}
					})
					.setNegativeButton(R.string.reject, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					}).show();
			});
		}
		else {
			if(!stored) {
				SharedPreferences bPref = getSharedPreferences(getString(R.string.config_shared_preferences_name), Context.MODE_PRIVATE);
				SharedPreferences.Editor ePref = bPref.edit();
				ePref.putString(getString(R.string.cmd_customer_type), result_customer_type);
				ePref.commit();
			}
			new InfoTask().execute();
		}
	}
	
	/**
	 * Returns 7 to skip the server when the last confirmation is between 1 and 7 days old;
	 * otherwise it queries the subscription status and maps the reply to 0 to 6, or -1 when the
	 * needed message is missing.
	 */
	private int info() {
		int result = 0;
		long timestamp = System.currentTimeMillis();
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(timestamp);
		SharedPreferences bPref = getSharedPreferences(getString(R.string.config_shared_preferences_name), Context.MODE_PRIVATE);
		// A missing timestamp defaults to the same now value, giving 0 days and forcing a server
		// check, as on a first run.
		long dateInfo = bPref.getLong(getString(R.string.info_timestamp), timestamp);
		Calendar info = Calendar.getInstance();
		info.setTimeInMillis(dateInfo);
		long passedDays = 0;
		// Steps the stored time forward one day at a time until it is no longer before now, so the
		// count is the elapsed time rounded up to whole days. Example: 3 days 2 hours ago gives 4;
		// 10 minutes ago gives 1, which skips the check; a stored time equal to now gives 0.
		while(info.before(today)) {
			info.add(Calendar.DATE, 1);
			passedDays++;
		}
		// Example: 9 days gives passedDays 9, above 7, so the server is asked again and the user
		// must reconfirm.
		if((passedDays != 0) && (passedDays <= 7)) {
			return 7;
		}
		HttpGet httpRequest = new HttpGet(ConfigData.subscription_info_url);
		httpRequest.setHeader("Service-Id", getString(R.string.service_id));
		httpRequest.setHeader("Cmd", getString(R.string.cmd_subscription_info));
		httpRequest.setHeader("Csp-Id", getString(R.string.csp_id));
		httpRequest.setHeader("Filter", getString(R.string.filter));
		HttpResponse httpResponse;
		try {
			httpResponse = HttpManager.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String response = "";
				String line = "";
				while((line = br.readLine()) != null) {
					if(line.startsWith("Response")) {
						response = line.substring(line.indexOf("=") + 1);
					}
					else if(line.startsWith("Error-Code")) {
						errorCode = line.substring(line.indexOf("=") + 1);
					}
					else if(line.startsWith("Error-Msg")) {
						errorMsg = line.substring(line.indexOf("=") + 1);
					}
				}
				is.close();
				// ACTIVE and NOT_ACTIVE each need their message text to be configured, or they
				// return -1; ERROR gives 2 or 3, depending on whether errorCode is known.
				if(response.equals("ACTIVE")) {
					if(ConfigData.messages.containsKey("INF001")) {
						result = 0;
					}
					else {
						result = -1;
					}
				}
				else if(response.equals("NOT_ACTIVE")) {
					if(ConfigData.messages.containsKey("CFG001")) {
						result = 1;
					}
					else {
						result = -1;
					}
				}
				else if(response.equals("ERROR")) {
					if(ConfigData.errors.containsKey(errorCode)) {
						result = 2;
					}
					else {
						result = 3;
					}
				}
				else {
					result = 4;
				}
			}
			else {
				result = 5;
			}
		} catch (IOException e) {
			result = 6;
		}
		return result;
	}
	
	/**
	 * Returns null unless a line containing ERROR appears. That line creates a two-slot array,
	 * which the following Error-Code and Error-Msg lines fill. Example: Response=ERROR,
	 * Error-Code=E7, Error-Msg=denied gives {"E7", "denied"}. A non-200 reply or an IOException
	 * also returns null.
	 */
	private String[] activate() {
		String[] result = null;
		HttpGet httpRequest = new HttpGet(ConfigData.activate_url);
		httpRequest.setHeader("Service-Id", getString(R.string.service_id));
		httpRequest.setHeader("Cmd", getString(R.string.cmd_activate));
		httpRequest.setHeader("Csp-Id", getString(R.string.csp_id));
		httpRequest.setHeader("Filter", getString(R.string.filter));
		HttpResponse httpResponse;
		try {
			httpResponse = HttpManager.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line = "";
				while((line = br.readLine()) != null) {
					if(line.contains("ERROR")) {
						result = new String[2];
					}
					else if(line.startsWith("Error-Code")) {
						result[0] = line.substring(line.indexOf("=") + 1);
					}
					else if(line.startsWith("Error-Msg")) {
						result[1] = line.substring(line.indexOf("=") + 1);
					}
				}
				is.close();
			}
		} catch (IOException e) {}
		return result;
	}
	
	/**
	 * Asks the server to unsubscribe: OK gives 0 if INF004 is configured and -1 if not; otherwise
	 * 1 or 2, depending on whether errorCode is known; a non-200 reply and an IOException both
	 * give 3.
	 */
	private int deactivate() {
		int result = 0;
		HttpGet httpRequest = new HttpGet(ConfigData.unsubscribe_customer_url);
		httpRequest.setHeader("Service-Id", getString(R.string.service_id));
		HttpResponse httpResponse;
		try {
			httpResponse = HttpManager.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				boolean responseOk = false;
				String line = "";
				while((line = br.readLine()) != null) {
					if(line.startsWith("Response")) {
						String value = line.substring(line.indexOf("=") + 1);
						if(value.equals("OK")) {
							responseOk = true;
						}
					}
					else if(line.startsWith("Error-Code")) {
						errorCode = line.substring(line.indexOf("=") + 1);
					}
					else if(line.startsWith("Error-Msg")) {
						errorMsg = line.substring(line.indexOf("=") + 1);
					}
				}
				is.close();
				if(responseOk) {
					if(ConfigData.messages.containsKey("INF004")) {
						result = 0;
					}
					else {
						result = -1;
					}
				}
				else {
					if(ConfigData.errors.containsKey(errorCode)) {
						result = 1;
					}
					else {
						result = 2;
					}
				}
			}
			else {
				result = 3;
			}
		} catch (IOException e) {
			result = 3;
		}
		return result;
	}
	
	/**
	 * Opens the phone home screen, choosing tab 2 when Live.liveStatus is ON, then finishes so
	 * that Back does not return to the splash.
	 */
	private void home() {
		Intent intent = new Intent(SplashScreen.this, HomeActivity.class);
		if(Live.liveStatus.equals("ON")) {
			intent.putExtra("tab", 2);
		}
		startActivity(intent);
		finish();
	}
	
	/**
	 * Every failure path ends here, because the only button finishes the activity. With
	 * deleteParameters true it first clears the whole preferences file, dropping the cached
	 * customer type, subscriber id, udr flag and info timestamp, so the next launch repeats every
	 * check.
	 */
	private void showErrorAlert(String message, final boolean deleteParameters) {
		// Server text and map lookups can be null, so a fixed text is put in for the dialog.
		if(message == null) {
			message = "Empty message";
		}
		new AlertDialog.Builder(this)
			.setTitle(R.string.notify)
			.setMessage(message)
			.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					if(deleteParameters) {
						SharedPreferences bPref = getSharedPreferences(getString(R.string.config_shared_preferences_name), Context.MODE_PRIVATE);
						SharedPreferences.Editor ePref = bPref.edit();
						ePref.clear();
						ePref.commit();
					}
					finish();
				}
			})
			.show();
	}
	
	/**
	 * Any return from the store screen started by the version dialog finishes the splash, whatever
	 * resultCode says.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( requestCode == Integer.parseInt(getString(R.string.request_code_tim_store)) ) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Android calls this only for changes the activity declares it handles itself; setting the
	 * layout again reloads it with resources for the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.splash);
	}
	
	// tablet
	private void homeTablet() {
		// The tablet home needs featured news. If getFeaturedNewsTablet cached no category, the
		// generic err001 alert is shown instead.
		if(FeaturedNewsTablet.cacheData != null && !FeaturedNewsTablet.cacheData.isEmpty()) {
			Intent intent = new Intent(SplashScreen.this, HomeActivityTablet.class);
			startActivity(intent);			
			finish();
		}
		else{
			showErrorAlert(getString(R.string.err001), false);
		}
	}

	private void getConfigTablet() {
		// Same result codes as getConfig, except that any IOException always sets -1 and no
		// second-request rule applies.
		result = 0;
		HttpGet httpRequest = new HttpGet(url);
		HttpResponse httpResponse;
		try {
			httpResponse = HttpManagerTablet.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				if(httpEntity.getContentLength() > 0) {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					try {
						SAXParser sp = spf.newSAXParser();
						XMLReader xr = sp.getXMLReader();
						ConfigHandlerTablet configHandler = new ConfigHandlerTablet();
						xr.setContentHandler(configHandler);
						InputSource is1 = new InputSource(is);
						xr.parse(is1);
						is.close();
					}
					catch(ParserConfigurationException e) { result = -1; }
					catch(SAXException e) { result = -1; }
				}
				else {
					result = -2;
				}
			}
			else {
				result = -1;
			}
		}
		catch (IOException e) { result = -1; }
		// The news downloads run whatever result is, using whatever ConfigDataTablet currently
		// holds; a null categoriesId or an empty URL skips the matching download.
		if(ConfigDataTablet.categoriesId != null) {
			getFeaturedNewsTablet();
		}
		if(!ConfigDataTablet.news_list_url.equals("")) {
			getFlashNewsTablet();
		}
		if(!ConfigDataTablet.uncut_edition_list_url.equals("")) {
			getLatestNewsTablet();
		}
		
	}
	
	/**
	 * Rebuilds the static category list from the configuration in its own order, then downloads
	 * featured news only for categories missing from the static cache, which lasts as long as the
	 * class stays loaded. A failure for one category is ignored, so the cache can end up partial
	 * or empty; homeTablet checks for that.
	 */
	private void getFeaturedNewsTablet() {
		FeaturedNewsData data = null;
		if(FeaturedNewsTablet.cacheData == null) {
			FeaturedNewsTablet.cacheData = new HashMap<String, FeaturedNewsData>();
		}
		// The list is presized with the collection's capacity, which can exceed its element count;
		// only what elements() yields is added.
		FeaturedNewsTablet.listCategories = new ArrayList<String>(ConfigDataTablet.categoriesId.capacity());
		Enumeration<String> e = ConfigDataTablet.categoriesId.elements();
		while(e.hasMoreElements()) {
			FeaturedNewsTablet.listCategories.add(e.nextElement());
		}
		for(int i=0; i<FeaturedNewsTablet.listCategories.size(); i++) {
			String categoryId =  FeaturedNewsTablet.listCategories.get(i).toString();
			if(!FeaturedNewsTablet.cacheData.containsKey(categoryId)) {
				// The placeholder is replaced literally. Example: a template ending in
				// list_[Category_ID].xml with category 12 becomes list_12.xml.
				String featured_url = ConfigDataTablet.in_depth_list_url.replace("[Category_ID]", categoryId);
				HttpGet httpRequest = new HttpGet(featured_url);
				HttpResponse httpResponse;
				try {
					httpResponse = HttpManagerTablet.execute(httpRequest);
					if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity httpEntity = httpResponse.getEntity();
						InputStream is = httpEntity.getContent();
						if(httpEntity.getContentLength() > 0) {
							SAXParserFactory spf = SAXParserFactory.newInstance();
							spf.setNamespaceAware(true);
							try {
								SAXParser sp = spf.newSAXParser();
								XMLReader xr = sp.getXMLReader();
								FeaturedNewsHandlerTablet cHandler = new FeaturedNewsHandlerTablet();
								xr.setContentHandler(cHandler);
								InputSource is1 = new InputSource(is);
								xr.parse(is1);
								is.close();
								data = cHandler.getData();
								// A null result is not cached, so that category is downloaded
								// again the next time this method runs.
								if (data != null) {
									FeaturedNewsTablet.cacheData.put(categoryId, data);
								}
							}
							catch(ParserConfigurationException e1) {}
							catch(SAXException e1) {}
						}
					}
				}
				catch(IOException e1) {}
			}
			else {
				data = FeaturedNewsTablet.cacheData.get(categoryId);
			}
		}
	}
	
	/**
	 * Stores the parsed flash news in a static field of FeaturedNewsTablet; any failure leaves the
	 * previous value in place.
	 */
	private void getFlashNewsTablet() {
		HttpGet httpRequest = new HttpGet(ConfigDataTablet.news_list_url);
		HttpResponse httpResponse;
		try {
			httpResponse = HttpManagerTablet.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				if(httpEntity.getContentLength() > 0) {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					try {
						SAXParser sp = spf.newSAXParser();
						XMLReader xr = sp.getXMLReader();
						FlashNewsHandlerTablet newsHandler = new FlashNewsHandlerTablet();
						xr.setContentHandler(newsHandler);
						InputSource is1 = new InputSource(is);
						xr.parse(is1);
						is.close();
						FeaturedNewsTablet.flashNewsData = newsHandler.getData();
					}
					catch(ParserConfigurationException e) {}
					catch(SAXException e) {}
				}
			}
		}
		catch (IOException e) {}
	}
	
	/**
	 * Stores the parsed latest news in a static field of FeaturedNewsTablet; any failure leaves
	 * the previous value in place.
	 */
	private void getLatestNewsTablet() {
		HttpGet httpRequest = new HttpGet(ConfigDataTablet.uncut_edition_list_url);
		HttpResponse httpResponse;
		try {
			httpResponse = HttpManagerTablet.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				if(httpEntity.getContentLength() > 0) {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					try {
						SAXParser sp = spf.newSAXParser();
						XMLReader xr = sp.getXMLReader();
						LatestNewsHandlerTablet latestNewsHandler = new LatestNewsHandlerTablet();
						xr.setContentHandler(latestNewsHandler);
						InputSource is1 = new InputSource(is);
						xr.parse(is1);
						is.close();
						FeaturedNewsTablet.latestNewsData = latestNewsHandler.getData();
					}
					catch(ParserConfigurationException e) {}
					catch(SAXException e) {}
				}
			}
		}
		catch (IOException e) {}
	}

	// tablet
	private class ConfigTaskTablet extends AsyncTask<Void, Void, Void> {
		/**
		 * Mirrors ConfigTask, but its doInBackground also fetches all tablet news, so the splash
		 * stays up until every download has ended.
		 */
		@Override
		protected void onPreExecute() {
			setContentView(R.layout.splash);
			
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			getConfigTablet();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			stateManagerTablet(SplashScreen.this.result);
		}
	}

	// tablet
	private void stateManagerTablet(int result) {
		// Same mapping as stateManager, but using the tablet version gate and the tablet promo
		// step.
		switch(result) {
			case -1: {
				showErrorAlert(getString(R.string.err001), false);
				break;
			}
			case -2: {
				showErrorAlert(getString(R.string.err002), false);
				break;
			}
			case 0: {
				if(!isOldVersionTablet()) {
					promoMessageTablet();
				}
				break;
			}
		}
	}
	
	private boolean isOldVersionTablet() {
		boolean isOldVersion = false;
		// Blocks on any value other than "0". The store button opens the tablet store screen under
		// the same request code that onActivityResult uses to finish.
		if(!ConfigDataTablet.is_old_version.equals("0")) {
			String message = "Error";
			if(ConfigDataTablet.messages.containsKey("old-version-alert")) {
				message = ConfigDataTablet.messages.get("old-version-alert");
			}
			new AlertDialog.Builder(this)
				.setTitle(R.string.notify)
				.setMessage(message)
				.setPositiveButton(R.string.go_to_tim_store, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent();
						intent.setClass(SplashScreen.this, TimStoreActivityTablet.class);
						startActivityForResult(intent, Integer.parseInt(getString(R.string.request_code_tim_store)));
					}

				})
				.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).show();
			isOldVersion = true;
		}
		return isOldVersion;
	}
	
	private void promoMessageTablet() {
		// Same rule as promoMessage: a version other than "0" waits for the button, and "0" starts
		// tablet billing at once.
		if(!ConfigDataTablet.LA7TG_PROMOMSG_version.equals("0")) {
			String message = "Message";
			if(ConfigDataTablet.messages.containsKey("LA7TG_PROMOMSG")) {
				message = ConfigDataTablet.messages.get("LA7TG_PROMOMSG");
			}
			new AlertDialog.Builder(this)
				.setTitle(R.string.notify)
				.setMessage(message)
				.setPositiveButton(R.string.go, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						new BillingTaskTablet().execute();
					}
				}).show();
		}
		else {
			new BillingTaskTablet().execute();
		}
	}
	// tablet
	private class BillingTaskTablet extends AsyncTask<Void, Void, Void> {
		/**
		 * Runs billingMechanismTablet off the UI thread; whatever that method leaves behind is not
		 * returned, and onPostExecute decides from the configuration value alone.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			billingMechanismTablet();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// With billing disabled, billingMechanismTablet has already posted customerTypeTablet,
			// which chooses the next screen. So home is opened here only when billing is enabled,
			// whatever the status check returned.
			if(!ConfigDataTablet.BILLING_MECHANISM_value.equals("0")) {
				homeTablet();
			}
		}
	}
	
	private void billingMechanismTablet() {
		// Stores the udr flag like billingMechanism. With billing enabled it builds txIdMain the
		// same way and sends the state check.
		SharedPreferences bPref = getSharedPreferences(getString(R.string.config_shared_preferences_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor ePref = bPref.edit();
		if(ConfigDataTablet.BILLING_MECHANISM_value.equals("0")) {
			ePref.putBoolean(getString(R.string.udr), false);
			ePref.commit();
			// customerTypeTablet shows dialogs, so it is posted to the UI thread rather than
			// called from this background method.
			runOnUiThread(() -> customerTypeTablet());
		}
		else {
			ePref.putBoolean(getString(R.string.udr), true);
			ePref.commit();
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			Random randomGenerator = new Random();
			randomGenerator.setSeed(System.currentTimeMillis());
			txIdMain = tm.getSubscriberId() + randomGenerator.nextInt(10000);
			String url = ConfigDataTablet.check_user_state + "&txIdMain=" + txIdMain;
			HttpGet httpRequest = new HttpGet(url);
			HttpResponse httpResponse;
			try {
				httpResponse = HttpManagerTablet.execute(httpRequest);
				if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity httpEntity = httpResponse.getEntity();
					InputStream is = httpEntity.getContent();
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					String line = "";
					while((line = br.readLine()) != null) {
						StringTokenizer st = new StringTokenizer(line, ";");
						while(st.hasMoreTokens()) {
							String token = st.nextToken();
							StringTokenizer st1 = new StringTokenizer(token, "=");
							while(st1.hasMoreTokens()) {
								token = st1.nextToken();
								if(token.equals("status")) {
									// The status value is consumed so that the inner loop does not
									// read it as a key; it is not stored anywhere.
									st1.nextToken();
								}
								else if(token.equals("errorMessage")) {
									errorMsg = st1.nextToken();
								}
							}
						}
					}
					is.close();
				}
			} catch (IOException e) {}
		}
	}
	
	private void subscribeUserTablet() {
		String txId = UUID.randomUUID().toString();
		String url = ConfigDataTablet.subscribe_user + "&txId=" + txId + "&txIdMain=" + txIdMain;
		HttpGet httpRequest = new HttpGet(url);
		HttpResponse httpResponse;
		try {
			httpResponse = HttpManagerTablet.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String status = "";
				String reason = "";
				String line = "";
				while((line = br.readLine()) != null) {
					StringTokenizer st = new StringTokenizer(line, ";");
					while(st.hasMoreTokens()) {
						String token = st.nextToken();
						StringTokenizer st1 = new StringTokenizer(token, "=");
						while(st1.hasMoreTokens()) {
							token = st1.nextToken();
							if(token.equals("status")) {
								status = st1.nextToken();
							}
							else if(token.equals("reason")) {
								reason = st1.nextToken();
							}
						}
					}
				}
				is.close();
				if(status.equals("SUBSCRIBED")) {
					new AlertDialog.Builder(this)
					.setTitle(R.string.notify)
					.setMessage(ConfigDataTablet.messages.get("SUBS003"))
					.setPositiveButton(R.string.go, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							homeTablet();
						}
					}).show();
				}
				else if(status.equals("SUSPENDED")) {
					showErrorAlert(ConfigDataTablet.messages.get("SUSP002"), false);
				}
				else if(status.equals("ERROR")) {
					if(reason.equals("MSISDN_NOTVALID")) {
						showErrorAlert(ConfigDataTablet.messages.get("SUBE001"), false);
					}
					else if(reason.equals("PROV_NOTAVAILABLE")) {
						showErrorAlert(ConfigDataTablet.messages.get("SUBE002"), false);
					}
					else if(reason.equals("AUTH_DENIED")) {
						showErrorAlert(ConfigDataTablet.messages.get("SUBE003"), false);
					}
				}
			}
			else {
				showErrorAlert(ConfigDataTablet.errors.get("ERR002"), false);
			}
		} catch (IOException e) {
			showErrorAlert(ConfigDataTablet.errors.get("ERR001"), false);
		}
	}
	
	private void customerTypeTablet() {
		// Same caching rule as customerType, but each outcome is shown at once: errors become
		// alerts, BU or CO go to manageCustomerTypeTablet, and any other Response value does
		// nothing. errorCode and errorMsg here are locals that hide the activity fields.
		SharedPreferences bPref = getSharedPreferences(getString(R.string.config_shared_preferences_name), Context.MODE_PRIVATE);
		String imsi = bPref.getString(getString(R.string.imsi), "");
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String currentImsi = tm.getSubscriberId();
		String result_customer_type = bPref.getString(getString(R.string.cmd_customer_type), "");
		SharedPreferences.Editor ePref = bPref.edit();
		if(!imsi.equals(currentImsi)) {
			ePref.remove(getString(R.string.cmd_customer_type));
			result_customer_type = "";
		}
		if(result_customer_type.equals("")) {
			ePref.putString(getString(R.string.imsi), currentImsi);
			ePref.commit();
			HttpGet httpRequest = new HttpGet(ConfigDataTablet.customer_type_url);
			httpRequest.setHeader("Service-Id", getString(R.string.service_id));
			httpRequest.setHeader("Cmd", getString(R.string.cmd_customer_type));
			httpRequest.setHeader("Csp-Id", getString(R.string.csp_id));
			httpRequest.setHeader("Filter", getString(R.string.filter));
			HttpResponse httpResponse;
			try {
				httpResponse = HttpManagerTablet.execute(httpRequest);
				if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity httpEntity = httpResponse.getEntity();
					InputStream is = httpEntity.getContent();
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					String errorCode = "";
					String errorMsg = "";
					String line = "";
					while((line = br.readLine()) != null) {
						if(line.startsWith("Response")) {
							result_customer_type = line.substring(line.indexOf("=") + 1);
						}
						else if(line.startsWith("Error-Code")) {
							errorCode = line.substring(line.indexOf("=") + 1);
						}
						else if(line.startsWith("Error-Msg")) {
							errorMsg = line.substring(line.indexOf("=") + 1);
						}
					}
					is.close();
					if(result_customer_type.equals("ERROR")) {
						if(ConfigDataTablet.errors.containsKey(errorCode)) {
							showErrorAlert(ConfigDataTablet.errors.get(errorCode), false);
						}
						else {
							showErrorAlert(errorMsg, false);
						}
					}
					else if(result_customer_type.equals("BU") || result_customer_type.equals("CO")) {
						manageCustomerTypeTablet(result_customer_type, false);
					}
				}
				else {
					showErrorAlert(ConfigDataTablet.errors.get("ERR002"), false);
				}
			} catch (IOException e) {
				showErrorAlert(ConfigDataTablet.errors.get("ERR001"), false);
			}
		}
		else {
			manageCustomerTypeTablet(result_customer_type, true);
		}
	}
	
	private void manageCustomerTypeTablet(String result_customer_type, boolean stored) {
		// Same branching as manageCustomerType but without runOnUiThread, since its caller was
		// already posted to the UI thread. Accepting the BU prompt calls traceCustomerTablet(3)
		// directly instead of starting a task.
		if(result_customer_type.equals("BU")) {
			if(stored) {
				homeTablet();
			}
			else {
				String message = "Error";
				if(ConfigDataTablet.errors.containsKey("ERR004")) {
					message = ConfigDataTablet.errors.get("ERR004");
				}
				new AlertDialog.Builder(SplashScreen.this)
					.setTitle(R.string.notify)
					.setMessage(message)
					.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							traceCustomerTablet(3);
						}
					})
					.setNegativeButton(R.string.reject, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					}).show();
			}
		}
		else {
			if(!stored) {
				SharedPreferences bPref = getSharedPreferences(getString(R.string.config_shared_preferences_name), Context.MODE_PRIVATE);
				SharedPreferences.Editor ePref = bPref.edit();
				ePref.putString(getString(R.string.cmd_customer_type), result_customer_type);
				ePref.commit();
			}
			infoTablet();
		}
	}

	private void infoTablet() {
		// Uses the same rounded-up day count as info(). The test is written the other way round: 0
		// days or more than 7 queries the server, and 1 to 7 goes to the tablet home.
		long timestamp = System.currentTimeMillis();
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(timestamp);
		SharedPreferences bPref = getSharedPreferences(getString(R.string.config_shared_preferences_name), Context.MODE_PRIVATE);
		long dateInfo = bPref.getLong(getString(R.string.info_timestamp), timestamp);
		Calendar info = Calendar.getInstance();
		info.setTimeInMillis(dateInfo);
		long passedDays = 0;
		while(info.before(today)) {
			info.add(Calendar.DATE, 1);
			passedDays++;
		}
		if((passedDays == 0) || (passedDays > 7)) {
			HttpGet httpRequest = new HttpGet(ConfigDataTablet.subscription_info_url);
			httpRequest.setHeader("Service-Id", getString(R.string.service_id));
			httpRequest.setHeader("Cmd", getString(R.string.cmd_subscription_info));
			httpRequest.setHeader("Csp-Id", getString(R.string.csp_id));
			httpRequest.setHeader("Filter", getString(R.string.filter));
			HttpResponse httpResponse;
			try {
				httpResponse = HttpManagerTablet.execute(httpRequest);
				if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity httpEntity = httpResponse.getEntity();
					InputStream is = httpEntity.getContent();
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					String result = "";
					String errorCode = "";
					String errorMsg = "";
					String line = "";
					while((line = br.readLine()) != null) {
						if(line.startsWith("Response")) {
							result = line.substring(line.indexOf("=") + 1);
						}
						else if(line.startsWith("Error-Code")) {
							errorCode = line.substring(line.indexOf("=") + 1);
						}
						else if(line.startsWith("Error-Msg")) {
							errorMsg = line.substring(line.indexOf("=") + 1);
						}
					}
					is.close();
					if(result.equals("ACTIVE")) {
						String message = "Message";
						if(ConfigDataTablet.messages.containsKey("INF001")) {
							message = ConfigDataTablet.messages.get("INF001");
						}
						new AlertDialog.Builder(SplashScreen.this)
							.setTitle(R.string.notify)
							.setMessage(message)
							.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									SharedPreferences.Editor ePref = bPref.edit();
									// Saves the time captured when infoTablet started, not the
									// time of the click, so the seven-day window counts from the
									// check itself.
									ePref.putLong(getString(R.string.info_timestamp), timestamp);
									ePref.commit();
									traceCustomerTablet(2);
								}
							})
							.setNegativeButton(R.string.reject, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									showErrorAlert(ConfigDataTablet.messages.get("INF002"), true);
								}
							}).show();
					}
					else if(result.equals("NOT_ACTIVE")) {
						String message = "Message";
						if(ConfigDataTablet.messages.containsKey("CFG001")) {
							message = ConfigDataTablet.messages.get("CFG001");
						}
						new AlertDialog.Builder(SplashScreen.this)
							.setTitle(R.string.notify)
							.setMessage(message)
							.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									traceCustomerTablet(1);
								}
							})
							.setNegativeButton(R.string.reject, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									deactivateTablet();
								}
							}).show();
					}
					else if(result.equals("ERROR")) {
						if(ConfigDataTablet.errors.containsKey(errorCode)) {
							showErrorAlert(ConfigDataTablet.errors.get(errorCode), false);
						}
						else {
							showErrorAlert(errorMsg, false);
						}
					}
					else {
						// An unrecognised response, a non-200 reply and an IOException all show
						// ERR001 here.
						showErrorAlert(ConfigDataTablet.errors.get("ERR001"), false);
					}
				}
				else {
					showErrorAlert(ConfigDataTablet.errors.get("ERR001"), false);
				}
			} catch (IOException e) {
				showErrorAlert(ConfigDataTablet.errors.get("ERR001"), false);
			}
		}
		else {
			homeTablet();
		}
	}

	/**
	 * Same decision tree as TraceTask.traceCustomer, with each outcome shown at once. profile is
	 * final because the dialog listener below reads it after this method has returned.
	 */
	private void traceCustomerTablet(final int profile) {
		HttpGet httpRequest = new HttpGet(ConfigDataTablet.trace_customer_url);
		httpRequest.setHeader("Service-Id", getString(R.string.service_id));
		HttpResponse httpResponse;
		try {
			httpResponse = HttpManagerTablet.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				boolean responseOk = false;
				String errorCode = "";
				String errorMsg = "";
				String line = "";
				while((line = br.readLine()) != null) {
					if(line.startsWith("Response")) {
						String value = line.substring(line.indexOf("=") + 1);
						if(value.equals("OK")) {
							responseOk = true;
						}
					}
					else if(line.startsWith("Error-Code")) {
						errorCode = line.substring(line.indexOf("=") + 1);
					}
					else if(line.startsWith("Error-Msg")) {
						errorMsg = line.substring(line.indexOf("=") + 1);
					}
				}
				is.close();
				if(responseOk) {
					// A local here, so unlike the phone task no state is kept between calls; it
					// stays null unless profile 1 runs activation.
					String[] resultActivate = null;
					if(profile == 1) {
						resultActivate = activateTablet();
					}
					if( (resultActivate == null) || (profile == 2) || (profile == 3) ) {
						String message = "Message";
						if(ConfigDataTablet.messages.containsKey("INF003")) {
							message = ConfigDataTablet.messages.get("INF003");
						}
						new AlertDialog.Builder(SplashScreen.this)
							.setTitle(R.string.notify)
							.setMessage(message)
							.setPositiveButton(R.string.go, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									// As on the phone, profile 3 stores BU so that the next launch
									// goes straight to the tablet home.
									if(profile == 3) {
										SharedPreferences bPref = getSharedPreferences(getString(R.string.config_shared_preferences_name), Context.MODE_PRIVATE);
										SharedPreferences.Editor ePref = bPref.edit();
										ePref.putString(getString(R.string.cmd_customer_type), "BU");
										ePref.commit();
									}
									homeTablet();
								}
							}).show();
					}
					else {
						if(ConfigDataTablet.errors.containsKey(resultActivate[0])) {
							showErrorAlert(ConfigDataTablet.errors.get(resultActivate[0]), false);
						}
						else {
							showErrorAlert(resultActivate[1], false);
						}
					}
				}
				else {
					if(ConfigDataTablet.errors.containsKey(errorCode)) {
						showErrorAlert(ConfigDataTablet.errors.get(errorCode), false);
					}
					else {
						showErrorAlert(errorMsg, false);
					}
				}
			}
			else {
				showErrorAlert(ConfigDataTablet.errors.get("ERR001"), false);
			}
		} catch (IOException e) {
			showErrorAlert(ConfigDataTablet.errors.get("ERR001"), false);
		}
	}
	
	private String[] activateTablet() {
		// Same parsing as activate(): null unless an ERROR line appears, then the code in slot 0
		// and the message in slot 1.
		String[] result = null;
		HttpGet httpRequest = new HttpGet(ConfigDataTablet.activate_url);
		httpRequest.setHeader("Service-Id", getString(R.string.service_id));
		httpRequest.setHeader("Cmd", getString(R.string.cmd_activate));
		httpRequest.setHeader("Csp-Id", getString(R.string.csp_id));
		httpRequest.setHeader("Filter", getString(R.string.filter));
		HttpResponse httpResponse;
		try {
			httpResponse = HttpManagerTablet.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line = "";
				while((line = br.readLine()) != null) {
					if(line.contains("ERROR")) {
						result = new String[2];
					}
					else if(line.startsWith("Error-Code")) {
						result[0] = line.substring(line.indexOf("=") + 1);
					}
					else if(line.startsWith("Error-Msg")) {
						result[1] = line.substring(line.indexOf("=") + 1);
					}
				}
				is.close();
			}
		} catch (IOException e) {}
		return result;
	}
	
	private void deactivateTablet() {
		// Same as deactivate(), except that a missing INF004 falls back to the literal text
		// instead of showing nothing, and both a non-200 reply and an IOException show ERR001.
		HttpGet httpRequest = new HttpGet(ConfigDataTablet.unsubscribe_customer_url);
		httpRequest.setHeader("Service-Id", getString(R.string.service_id));
		HttpResponse httpResponse;
		try {
			httpResponse = HttpManagerTablet.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				boolean responseOk = false;
				String errorCode = "";
				String errorMsg = "";
				String line = "";
				while((line = br.readLine()) != null) {
					if(line.startsWith("Response")) {
						String value = line.substring(line.indexOf("=") + 1);
						if(value.equals("OK")) {
							responseOk = true;
						}
					}
					else if(line.startsWith("Error-Code")) {
						errorCode = line.substring(line.indexOf("=") + 1);
					}
					else if(line.startsWith("Error-Msg")) {
						errorMsg = line.substring(line.indexOf("=") + 1);
					}
				}
				is.close();
				if(responseOk) {
					String message = "Message";
					if(ConfigDataTablet.messages.containsKey("INF004")) {
						message = ConfigDataTablet.messages.get("INF004");
					}
					new AlertDialog.Builder(SplashScreen.this)
						.setTitle(R.string.notify)
						.setMessage(message)
						.setPositiveButton(R.string.go, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								showErrorAlert(ConfigDataTablet.messages.get("INF002"), true);
							}
						}).show();
				}
				else {
					if(ConfigDataTablet.errors.containsKey(errorCode)) {
						showErrorAlert(ConfigDataTablet.errors.get(errorCode), false);
					}
					else {
						showErrorAlert(errorMsg, false);
					}
				}
			}
			else {
				showErrorAlert(ConfigDataTablet.errors.get("ERR001"), false);
			}
		} catch (IOException e) {
			showErrorAlert(ConfigDataTablet.errors.get("ERR001"), false);
		}
	}
}
