/*
 * Robolectric tests that launch SplashScreen against StubServer with an edited config, then walk
 * through the alert dialogs it raises by clicking their buttons. Each test checks what follows a
 * click: the activity finishing, an activity being started, or the values saved in the "config"
 * preferences. serveConfig rewrites the served config before launch, and answer waits for each new
 * dialog in turn and compares its message with ConfigData's tables. The static seen field carries
 * the last dialog handled from one answer call to the next, so the answer calls must follow the
 * order in which the app shows its dialogs.
 */
package it.ixdevex.la7tg.smartphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.SplashScreen;
import it.ixdevex.la7tg.host.Host;
import it.ixdevex.la7tg.smartphone.activity.HomeActivity;
import it.ixdevex.la7tg.smartphone.activity.TimStoreActivity;
import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.stubs.StubServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** SplashScreen's phone dialogs: old version, promo, billing and provisioning. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStartDialogsTest {

	/**
	 * Replacement pair for serveConfig that switches the config's billing mechanism from 1 to 0;
	 * with it the launches below reach the CFG001, INF001 or ERR004 dialogs instead of the SUBS001
	 * billing check.
	 */
	static final String MECHANISM_0 = "id=\"BILLING_MECHANISM\">1<|id=\"BILLING_MECHANISM\">0<";
	private static final String IMSI = "222010000000001";
	/**
	 * Last dialog answer handled; cleared before each test so the first answer accepts any dialog,
	 * and read by tests that click it themselves or assert that no newer dialog appeared.
	 */
	static AlertDialog seen;

	@Before
	public void startServer() {
		StubServer.start();
		seen = null;
		// Every test starts from the same subscriber id, which provisioning saves under "imsi";
		// one test changes it part way through.
		setImsi(IMSI);
	}

	@After
	public void resetServer() {
		StubServer.reset();
	}

	/** Serves the stub config with each "old|new" replacement made. */
	static void serveConfig(String... replacements) throws IOException {
		// Joining on '|' and splitting again flattens every "old|new" argument into one old, new,
		// old, new list; e.g. serveConfig("a|b", "c|d") passes {"a", "b", "c", "d"}.
		Host.serveEdited(Host.CONFIG, String.join("|", replacements).split("\\|"));
	}

	/** Waits for the next dialog, checks its text (a config message or error id, or the text), clicks its button (0: none). */
	static void answer(String id, int button) {
		// Waits for a dialog other than seen, so an answered dialog is never matched twice; on
		// timeout the failure names the expected id.
		assertTrue("waiting for: " + id, Host.waitFor(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != seen));
		seen = ShadowAlertDialog.getLatestAlertDialog();
		// Looks in messages first, then errors, and otherwise treats id as the literal text;
		// answer("Linea non abilitata", 0) relies on that last case.
		String text = ConfigData.messages.containsKey(id) ? ConfigData.messages.get(id) : ConfigData.errors.getOrDefault(id, id);
		assertEquals(text, shadowOf(seen).getMessage().toString());
		if (button != 0) {
			seen.getButton(button).performClick();
			Host.waitFor(0, () -> true);
		}
	}

	static SharedPreferences prefs() {
		// The preferences file where provisioning keeps udr, customer_type, imsi and
		// info_timestamp.
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	private static void setImsi(String imsi) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
	}

	/** Waits until SplashScreen has asked for the home screen; returns how many times it has asked. */
	private static int homes(Activity splash) {
		// A one-element array, since the lambda cannot assign a local variable.
		int[] homes = {0};
		Host.waitFor(10000, () -> {
			Intent next;
			// Drains every queued start on each poll and counts only HomeActivity, so other
			// started activities are skipped; a result of 1 means exactly one home request had
			// been queued.
			while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
				homes[0] += next.getComponent().getClassName().equals(HomeActivity.class.getName()) ? 1 : 0;
			}
			return homes[0] > 0;
		});
		return homes[0];
	}

	private static SplashScreen start() {
		return Host.launch(SplashScreen.class, new Intent());
	}

	@Test
	public void oldVersionAlertOpensTheStoreAndClosesTheApp() throws IOException {
		// Edits the config's version value from 0 to 1 so SplashScreen shows the old-version
		// alert.
		serveConfig("la7tg.html\">0<|la7tg.html\">1<");
		SplashScreen splash = start();
		answer("old-version-alert", DialogInterface.BUTTON_POSITIVE);
		IntentForResult store = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(TimStoreActivity.class.getName(), store.intent.getComponent().getClassName());
		TimStoreActivity page = Host.launch(TimStoreActivity.class, store.intent);
		assertEquals("http://config.example/onnet/free/la7tgclient/store/la7tg.html",
				shadowOf((WebView) page.findViewById(R.id.html_store)).getLastLoadedUrl());
		assertFalse(splash.isFinishing());
		// The splash finishes only once the store page returns its result, not when the store is
		// opened.
		shadowOf(splash).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
		assertTrue(splash.isFinishing());

		SplashScreen again = start();
		// The negative button closes the app without opening the store.
		answer("old-version-alert", DialogInterface.BUTTON_NEGATIVE);
		assertTrue(again.isFinishing());
	}

	@Test
	public void promoMessageGoesOnToTheBillingCheck() throws IOException {
		serveConfig("id=\"LA7TG_PROMOMSG\">0<|id=\"LA7TG_PROMOMSG\">1<");
		start();
		answer("LA7TG_PROMOMSG", DialogInterface.BUTTON_POSITIVE);
		// Button 0 leaves SUBS001 open; reaching it shows the promo leads on to the billing check.
		answer("SUBS001", 0);
	}

	@Test
	public void unpaidLineIsOfferedTheSubscriptionWhichTheStandInRefuses() {
		start();
		answer("SUBS001", DialogInterface.BUTTON_POSITIVE);
		answer("SUBE003", 0);

		SplashScreen again = start();
		// Declining the subscription asks again with SUBS002, and declining that too finishes the
		// splash.
		answer("SUBS001", DialogInterface.BUTTON_NEGATIVE);
		answer("SUBS002", DialogInterface.BUTTON_NEGATIVE);
		assertTrue(again.isFinishing());
	}

	@Test
	public void billingShowsSuspensionTheServersErrorAndBadAnswers() throws IOException {
		String state = "/onnet/free/test/check-user-state.txt";
		// Points the billing check at a document the test rewrites with putDocument between
		// launches, so each start reads the newest answer.
		serveConfig("billing/check-user-state?|test/check-user-state.txt?");
		StubServer.putDocument(state, "status=SUSPENDED".getBytes(StandardCharsets.UTF_8));
		start();
		answer("SUSP001", 0);

		StubServer.putDocument(state, "status=ERROR;errorMessage=Linea non abilitata".getBytes(StandardCharsets.UTF_8));
		start();
		answer("Linea non abilitata", 0);

		// With no document at that path the check reports ERR002.
		StubServer.putDocument(state, null);
		start();
		answer("ERR002", 0);
	}

	@Test
	public void provisioningOffersActivationToAConsumerLine() throws IOException {
		serveConfig(MECHANISM_0);
		start();
		answer("CFG001", DialogInterface.BUTTON_POSITIVE);
		// Accepting CFG001 saves udr false, customer type CO and the IMSI before activation; the
		// activation that follows ends in ERR002.
		assertFalse(prefs().getBoolean("udr", true));
		assertEquals("CO", prefs().getString("customer_type", null));
		assertEquals(IMSI, prefs().getString("imsi", null));
		answer("ERR002", 0);

		start();
		answer("CFG001", DialogInterface.BUTTON_NEGATIVE);
		answer("INF004", DialogInterface.BUTTON_POSITIVE);
		answer("INF002", DialogInterface.BUTTON_NEGATIVE);
		// Declining CFG001 and then INF002 leaves the preferences empty.
		assertTrue(prefs().getAll().isEmpty());

		StubServer.setActivationOk(true);
		SplashScreen paid = start();
		answer("CFG001", 0);
		// While CFG001 is still open nothing has been started yet.
		assertNull(shadowOf(paid).getNextStartedActivity());
		seen.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		answer("INF003", DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, homes(paid));
	}

	@Test
	public void provisioningConfirmsAnActiveLineAtMostOnceAWeek() throws IOException {
		serveConfig(MECHANISM_0);
		StubServer.setSubscriptionActive(true);
		SplashScreen splash = start();
		answer("INF001", DialogInterface.BUTTON_POSITIVE);
		// Confirming INF001 records info_timestamp; the second launch goes straight home with no
		// new dialog.
		assertTrue(prefs().getLong("info_timestamp", 0) > 0);
		answer("INF003", DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, homes(splash));

		SplashScreen again = start();
		assertEquals(1, homes(again));
		assertSame(seen, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void businessLineAcceptsOnceAndIsKeptPerImsi() throws IOException {
		serveConfig(MECHANISM_0);
		StubServer.setCustomerType("BU");
		SplashScreen splash = start();
		answer("ERR004", DialogInterface.BUTTON_POSITIVE);
		answer("INF003", DialogInterface.BUTTON_POSITIVE);
		assertEquals("BU", prefs().getString("customer_type", null));
		assertEquals(1, homes(splash));

		SplashScreen again = start();
		assertEquals(1, homes(again));
		assertSame(seen, ShadowAlertDialog.getLatestAlertDialog());

		// A different IMSI is not covered by the saved business answer, so provisioning asks again
		// and customer_type becomes CO.
		setImsi("222010000000002");
		StubServer.setCustomerType("CO");
		start();
		answer("CFG001", 0);
		assertEquals("CO", prefs().getString("customer_type", null));
	}
}
