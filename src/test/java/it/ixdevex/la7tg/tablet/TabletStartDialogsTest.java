/*
 * Drives the tablet SplashScreen under Robolectric against the local StubServer and checks each
 * dialog its start can show and where each button leads. A test first picks the path:
 * Host.serveEdited edits a marker in the served config (old version, promo message,
 * BILLING_MECHANISM 0), and the StubServer setters choose the provisioning answers.
 * startWithDialog launches a new splash into the shared field and waits until the latest alert
 * differs from the one seen before. click chains to the alert that follows, press only runs the
 * main looper, and wentHome consumes the next started activity, so each call sees only new
 * requests. StubServer.reset after every test restores the documents and flags, so the tests do
 * not depend on their order.
 */
package it.ixdevex.la7tg.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.SplashScreen;
import it.ixdevex.la7tg.host.Host;
import it.ixdevex.la7tg.stubs.StubServer;
import it.ixdevex.la7tg.tablet.activityTablet.HomeActivityTablet;
import it.ixdevex.la7tg.tablet.activityTablet.TimStoreActivityTablet;
import it.ixdevex.la7tg.tablet.dataTablet.FeaturedNewsTablet;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tablet start's alerts and, with BILLING_MECHANISM 0, its provisioning dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TabletStartDialogsTest {


	/**
	 * Config text around BILLING_MECHANISM; the tests pass BILLING_1 then BILLING_0 to
	 * Host.serveEdited to serve the config with the mechanism at 0, which opens the provisioning
	 * dialogs.
	 */
	static final String BILLING_1 = "\"BILLING_MECHANISM\">1<";
	static final String BILLING_0 = "\"BILLING_MECHANISM\">0<";

	private SplashScreen splash;

	@Before
	public void start() {
		StubServer.start();
		// A static field that outlives each activity, so it is cleared before every test and no
		// earlier test's value carries over.
		FeaturedNewsTablet.cacheData = null;
	}

	@After
	public void reset() {
		// Puts back the documents removed with putDocument(path, null) and the provisioning flags
		// set by a test.
		StubServer.reset();
	}

	@Test
	public void oldVersionAlertOpensTheStoreAndComingBackCloses() throws Exception {
		Host.serveEdited(Host.CONFIG, "la7tg.html\">0<", "la7tg.html\">1<");
		AlertDialog alert = startWithDialog();
		assertTrue(message(alert).startsWith("È disponibile una nuova versione"));
		press(alert, DialogInterface.BUTTON_POSITIVE);
		// The store is started for a result, not plainly, because the splash decides on finishing
		// only when that result comes back.
		IntentForResult store = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(TimStoreActivityTablet.class.getName(), store.intent.getComponent().getClassName());
		WebView page = Host.launch(TimStoreActivityTablet.class, store.intent).findViewById(R.id.html_store);
		assertEquals("http://config.example/onnet/free/la7tgclient/store/la7tg.html", shadowOf(page).getLastLoadedUrl());
		assertFalse(splash.isFinishing());
		// A cancelled result from the store is what finishes the splash; before it, isFinishing
		// was false.
		shadowOf(splash).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void promoMessageGoesOnToTheHome() throws Exception {
		Host.serveEdited(Host.CONFIG, "\"LA7TG_PROMOMSG\">0<", "\"LA7TG_PROMOMSG\">1<");
		AlertDialog promo = startWithDialog();
		assertTrue(message(promo).startsWith("Novità: il telegiornale"));
		assertFalse(wentHome());
		press(promo, DialogInterface.BUTTON_POSITIVE);
		// The home request is polled for, unlike the later tests, which check it at once after
		// press.
		assertTrue(Host.waitFor(10000, this::wentHome));
	}

	@Test
	public void noNewsEndsOnErr001() {
		for (String id : new String[] {"101", "102", "103"}) {
			// A null body removes the document, so the three lists answer 404; with no news the
			// splash stops on err001 and never goes home.
			StubServer.putDocument("/onnet/free/la7tgclient/contents/in-depth-list_" + id + ".xml", null);
		}
		AlertDialog alert = startWithDialog();
		assertEquals(splash.getString(R.string.err001), message(alert));
		assertFalse(wentHome());
	}

	@Test
	public void consumerIsOfferedTheActivationOnTheUiThreadAndSeesItsOutcome() throws Exception {
		Host.serveEdited(Host.CONFIG, BILLING_1, BILLING_0);
		AlertDialog offer = startWithDialog();
		assertTrue(message(offer).startsWith("Il servizio TG non è attivo"));
		// activationOk is false after reset, so the stub answers activate with ERROR and the next
		// alert is the failure.
		AlertDialog error = click(offer, DialogInterface.BUTTON_POSITIVE);
		assertTrue(message(error).startsWith("Il servizio non ha risposto"));
		press(error, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(splash.isFinishing());

		// A second splash in the same test; activate now answers OK.
		StubServer.setActivationOk(true);
		AlertDialog done = click(startWithDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(message(done).startsWith("Operazione completata"));
		assertFalse(wentHome());
		press(done, DialogInterface.BUTTON_POSITIVE);
		assertTrue(wentHome());
		// wentHome took the intent, so false here proves the home was asked for only once.
		assertFalse(wentHome());
	}

	@Test
	public void rejectingTheActivationDeactivatesAndClearsTheParameters() throws Exception {
		Host.serveEdited(Host.CONFIG, BILLING_1, BILLING_0);
		AlertDialog done = click(startWithDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(message(done).startsWith("Il servizio è stato disattivato"));
		AlertDialog bye = click(done, DialogInterface.BUTTON_POSITIVE);
		assertTrue(message(bye).startsWith("Hai scelto di non usare"));
		// The parameters are still stored while the last alert is up; only its negative button
		// clears them.
		assertFalse(prefs().getAll().isEmpty());
		press(bye, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(prefs().getAll().isEmpty());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void activeSubscriptionIsConfirmedAtMostOnceInSevenDays() throws Exception {
		Host.serveEdited(Host.CONFIG, BILLING_1, BILLING_0);
		StubServer.setSubscriptionActive(true);
		AlertDialog active = startWithDialog();
		assertTrue(message(active).startsWith("Il servizio TG è attivo"));
		AlertDialog welcome = click(active, DialogInterface.BUTTON_POSITIVE);
		assertFalse(wentHome());
		press(welcome, DialogInterface.BUTTON_POSITIVE);
		assertTrue(wentHome());

		// The alert is remembered so the relaunch can be shown to go home without any new dialog.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		splash = Host.launch(SplashScreen.class, new Intent());
		assertTrue(Host.waitFor(15000, this::wentHome));
		assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());

		// 8 * 24 * 3600 * 1000 = 691,200,000 ms, more than seven days (604,800,000 ms), so the
		// active-service alert shows again.
		prefs().edit().putLong(splash.getString(R.string.info_timestamp), System.currentTimeMillis() - 8 * 24 * 3600 * 1000L).commit();
		assertTrue(message(startWithDialog()).startsWith("Il servizio TG è attivo"));
	}

	@Test
	public void businessLineAcceptsTheTermsOnceForItsSim() throws Exception {
		Host.serveEdited(Host.CONFIG, BILLING_1, BILLING_0);
		StubServer.setCustomerType("BU");
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The acceptance is stored for this subscriber id; a different id must accept again.
		shadowOf(tm).setSubscriberId("222010000000001");
		AlertDialog terms = startWithDialog();
		assertTrue(message(terms).startsWith("La tua linea risulta aziendale"));
		AlertDialog welcome = click(terms, DialogInterface.BUTTON_POSITIVE);
		assertFalse(wentHome());
		press(welcome, DialogInterface.BUTTON_POSITIVE);
		assertTrue(wentHome());

		// With the type now CO, the same SIM still goes straight home, so the stored acceptance
		// decides.
		StubServer.setCustomerType("CO");
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		splash = Host.launch(SplashScreen.class, new Intent());
		assertTrue(Host.waitFor(15000, this::wentHome));
		assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(tm).setSubscriberId("222010000000002");
		assertTrue(message(startWithDialog()).startsWith("Il servizio TG non è attivo"));
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** Starts the splash and waits for a new dialog; returns it. */
	private AlertDialog startWithDialog() {
		// Taken before launching, so a dialog left by an earlier step is not mistaken for the new
		// one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		splash = Host.launch(SplashScreen.class, new Intent());
		return nextDialog(before);
	}

	private static AlertDialog nextDialog(AlertDialog before) {
		// Compares by identity: the wait ends only when a different dialog object is the latest
		// one.
		assertTrue(Host.waitFor(15000, () -> ShadowAlertDialog.getLatestAlertDialog() != before));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks a button of the dialog and returns the dialog that follows. */
	private static AlertDialog click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		return nextDialog(dialog);
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the work the click posted to the main thread before the caller asserts; click
		// instead waits for a new dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the splash asked for the home (taking that request). */
	private boolean wentHome() {
		// Removes the intent from the started queue, so a second call sees only later requests.
		Intent next = shadowOf(splash).getNextStartedActivity();
		return next != null && next.getComponent().getClassName().equals(HomeActivityTablet.class.getName());
	}

	private SharedPreferences prefs() {
		return splash.getSharedPreferences(splash.getString(R.string.config_shared_preferences_name), Context.MODE_PRIVATE);
	}
}
