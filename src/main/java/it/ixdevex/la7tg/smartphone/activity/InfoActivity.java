/*
 * Info tab that renders the "infocosti" message as HTML and offers an unsubscribe button.
 * deactivate picks one of two remote unsubscribe calls based on a stored boolean preference. It
 * parses the plain-text reply line by line and maps the outcome to a ConfigData message. Every
 * dialog shown ends the activity when closed, and after a successful unsubscribe the shared
 * preferences are also wiped.
 */
package it.ixdevex.la7tg.smartphone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.SplashScreen;
import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.smartphone.util.HttpManager;
import it.ixdevex.la7tg.smartphone.util.TextUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class InfoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.info);

		WebView infoWebView = (WebView) findViewById(R.id.html_info);
		WebSettings webSettings = infoWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
		infoWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Web links open in an external app; any other scheme is dropped. Returning true
				// for every URL keeps the WebView itself from navigating away from the info text.
				if (url.startsWith("http://") || url.startsWith("https://")){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}

				return true;

			}

		});

		// The page is built from the escaped config message, so it has no base URL.
		infoWebView.loadData(TextUtilities.escape(ConfigData.messages.get("infocosti")), "text/html", "utf-8");
		findViewById(R.id.unsubscribe).setOnClickListener(v -> deactivate());

	}

	private void deactivate() {

		SharedPreferences mPreferences = getSharedPreferences(
				getString(R.string.config_shared_preferences_name), MODE_PRIVATE);
		// The preference named by R.string.udr selects the protocol; a missing value counts as
		// false, so the customer endpoint is used.
		if (!mPreferences.getBoolean(getString(R.string.udr), false)) {

			HttpGet httpGet = null;
			HttpResponse response = null;

			httpGet = new HttpGet(ConfigData.unsubscribe_customer_url);
			// This call identifies the service with a header, while the other branch sends
			// transaction ids in the query instead.
			httpGet.setHeader("Service-Id", getString(R.string.service_id));

			try {

				response = HttpManager.execute(httpGet);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					HttpEntity httpEntity = response.getEntity();

					InputStream is = httpEntity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					String line;

					boolean success = false;

					String errorCode = "";
					String errorMsg = "";

					while ((line = reader.readLine()) != null) {

						// Reply lines are key=value, and the value is everything after the first
						// '='. "Response=OK" gives "OK" and sets success. A line with no '='
						// yields the whole line, since indexOf returns -1 and substring(0)
						// follows.
						if (line.contains("Response")) {

							String result = line.substring(line.indexOf("=") + 1);
							if (result.equals("OK")) {
								success = true;
							}

						} else if (line.contains("Error-Code")) {

							errorCode = line.substring(line.indexOf("=") + 1);

						} else if (line.contains("Error-Msg")) {

							errorMsg = line.substring(line.indexOf("=") + 1);

						}

						Log.d("InfoActivity.deactivate", line);

					}

					is.close();

					// A known error code beats the raw server text. With "Error-Code=E7", the
					// ConfigData.errors entry for E7 is shown if present; otherwise Error-Msg is
					// shown, which stays empty when no such line arrived.
					if (!success) {

						if (ConfigData.errors.containsKey(errorCode)) {
							showErrorAlert(ConfigData.errors.get(errorCode), false);
						} else {
							showErrorAlert(errorMsg, false);
						}

					} else {

						// This default text is used when no INF005 message is configured.
						String uncMsg = "Message";
						if (ConfigData.messages.containsKey("INF005")) {

							uncMsg = ConfigData.messages.get("INF005");

						} 

						new AlertDialog.Builder(this).setTitle(R.string.notify)
						.setMessage(uncMsg).setPositiveButton(R.string.go,
								new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// Confirming shows INF002 with deleteParameters true, which clears
								// the preferences before finishing.
								showErrorAlert(ConfigData.messages
										.get("INF002"), true);

							}

						}).show();

					}

				} else {

					showErrorAlert(ConfigData.errors.get("ERR001"), false);

				}

			} catch (IOException e) {

				Log.e("InfoActivity.deactivate", "IOException = " + e, e);

				showErrorAlert(ConfigData.errors.get("ERR001"), false);

			}

		} else {

			// A fresh UUID is made for each attempt and sent together with SplashScreen.txIdMain.
			String txId = UUID.randomUUID().toString();
			Log.e("InfoActivity.deactivate", "txId " + txId);
			Log.e("InfoActivity.deactivate", "txIdMain " + SplashScreen.txIdMain);

			HttpGet httpGet;
			HttpResponse response;

			httpGet = new HttpGet (ConfigData.unsubscribe_user+"&txId="+txId+"&txIdMain="+SplashScreen.txIdMain);

			try {

				response = HttpManager.execute(httpGet);

				Log.e("InfoActivity.deactivate", "response status code " + response.getStatusLine().getStatusCode());

				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					HttpEntity httpEntity = response.getEntity();

					InputStream is = httpEntity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					String line;

					String status = "";
					String reason="";

					while((line = reader.readLine())!= null) { 

						// Each line splits on ';' into fields and each field on '='.
						// "status=ERROR;reason=AUTH_DENIED" gives status "ERROR" and reason
						// "AUTH_DENIED", which leads to SUBE003. Values from later lines overwrite
						// earlier ones.
						StringTokenizer res = new StringTokenizer(line,";");

						while(res.hasMoreTokens()){

							String tok = res.nextToken();

							StringTokenizer res2 = new StringTokenizer(tok,"=");

							while(res2.hasMoreTokens()){

								String tok2 = res2.nextToken();

								if (tok2.equals("status")){
									status = res2.nextToken();
								} else if (tok2.equals("reason")){
									reason = res2.nextToken();
								}

							}

						}

						Log.e("InfoActivity.deactivate", "response line "+line);

					}

					is.close();

					// Only UNSUBSCRIBED counts as success. Any other status, or ERROR with a
					// reason not listed below, shows no dialog.
					if (status.equals("UNSUBSCRIBED")){

						String uncMsg = "Message";
						if (ConfigData.messages.containsKey("INF005")) {

							uncMsg = ConfigData.messages.get("INF005");

						} 

						new AlertDialog.Builder(this).setTitle(R.string.notify)
						.setMessage(uncMsg).setPositiveButton(R.string.go,
								new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								showErrorAlert(ConfigData.messages
										.get("INF002"), true);

							}

						}).show();

					} else if (status.equals("ERROR")){

						if (reason.equals("MSISDN_NOTVALID")){

							showErrorAlert(ConfigData.messages
									.get("SUBE001"), false);
							
						} else if (reason.equals("PROV_NOTAVAILABLE")){

							showErrorAlert(ConfigData.messages
									.get("SUBE002"), false);
							
						} else if (reason.equals("USER_NOT_SUB")){

							// Shares the SUBE002 message with PROV_NOTAVAILABLE.
							showErrorAlert(ConfigData.messages
									.get("SUBE002"), false);

						} else if (reason.equals("AUTH_DENIED")){

							showErrorAlert(ConfigData.messages
									.get("SUBE003"), false);

						}

					}

				} else {

					// A status other than 200 reports ERR002 here, while the other branch reports
					// ERR001.
					showErrorAlert(ConfigData.errors.get("ERR002"), false);

				}

			} catch (IOException e) {

				Log.e("InfoActivity.deactivate", "IOException = " + e, e);
				showErrorAlert(ConfigData.errors.get("ERR001"), false);

			}
		}

	}

	private void showErrorAlert(String message, final boolean deleteParameters) {

		// Null is replaced so the dialog always has text, for example when a message key is absent
		// from ConfigData.
		if(message == null) {
			message = "Empty message";
		}

		new AlertDialog.Builder(this).setTitle(R.string.notify).setMessage(
				message).setNegativeButton(R.string.close,
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						// Removes every entry in the config preferences file, including the flag
						// deactivate reads; commit writes synchronously before the activity
						// finishes.
						if(deleteParameters) {

							SharedPreferences preferences = getSharedPreferences(
									getString(R.string.config_shared_preferences_name),
									MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.clear();
							editor.commit();

						}

						// The close button always finishes the activity, but dismissing the dialog
						// with back skips this handler.
						InfoActivity.this.finish();

					}

				}).show();

	}

}
