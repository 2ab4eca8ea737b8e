/*
 * Tests InfoActivity after a partial app start: SplashScreen runs only until its first dialog,
 * which PhoneStartDialogsTest.answer handles. InfoActivity is then launched directly rather than
 * from the home. The tests check the costs page in the WebView and its hand-off of links to an
 * ACTION_VIEW intent, along with the unsubscribe button's dialogs for users and customers, reading
 * preferences through PhoneStartDialogsTest.prefs. PhoneStartDialogsTest.seen is static state of
 * that class, so it is cleared before each test.
 */
package it.ixdevex.la7tg.smartphone;

import static it.ixdevex.la7tg.smartphone.PhoneStartDialogsTest.answer;
import static it.ixdevex.la7tg.smartphone.PhoneStartDialogsTest.prefs;
import static it.ixdevex.la7tg.smartphone.PhoneStartDialogsTest.serveConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.SplashScreen;
import it.ixdevex.la7tg.host.Host;
import it.ixdevex.la7tg.smartphone.activity.InfoActivity;
import it.ixdevex.la7tg.stubs.StubServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The info tab: the costs page and the unsubscribe button on both endpoints. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	@Before
	public void startServer() {
		StubServer.start();
		PhoneStartDialogsTest.seen = null;
	}

	@After
	public void resetServer() {
		StubServer.reset();
	}

	/** Starts the app until its first dialog (the config read, "udr" written), then opens the info tab. */
	private static InfoActivity infoAfter(String firstDialog) {
		Host.launch(SplashScreen.class, new Intent());
		answer(firstDialog, 0);
		return Host.launch(InfoActivity.class, new Intent());
	}

	private static void unsubscribe(InfoActivity info) {
		info.findViewById(R.id.unsubscribe).performClick();
	}

	@Test
	public void showsTheCostsAndOpensLinksInTheBrowser() {
		InfoActivity info = infoAfter("SUBS001");
		WebView web = (WebView) info.findViewById(R.id.html_info);
		ShadowWebView.LoadData page = shadowOf(web).getLastLoadData();
		String link = "http://config.example/onnet/free/la7tgclient/info/costi.html";
		assertEquals("text/html", page.mimeType);
		assertTrue(page.data.contains("<h3>Costi del servizio</h3>") && page.data.contains(link));
		// A true result means the WebViewClient takes the link itself instead of loading it in the
		// WebView; the assertions below show that it starts the browser instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		Intent browser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(link, browser.getDataString());
	}

	@Test
	public void unsubscribeUserIsRefusedWhileUnpaidAndClearsTheSettingsWhenDone() {
		InfoActivity info = infoAfter("SUBS001");
		// The SUBS001 start leaves "udr" true, while the CFG001 start in the next test leaves it
		// false; the two tests check the button under each value.
		assertTrue(prefs().getBoolean("udr", false));
		unsubscribe(info);
		// While the user is unpaid, the server refuses the unsubscribe, and the refusal must
		// appear as SUBE002.
		answer("SUBE002", 0);

		StubServer.setSubscribed(true);
		unsubscribe(info);
		// The positive answer to INF005 goes on, and the negative answer to INF002 must end with
		// every preference cleared and the activity finishing.
		answer("INF005", DialogInterface.BUTTON_POSITIVE);
		answer("INF002", DialogInterface.BUTTON_NEGATIVE);
		assertTrue(prefs().getAll().isEmpty());
		assertTrue(info.isFinishing());
	}

	@Test
	public void unsubscribeCustomerShowsInf005OrTheConfigsErrorText() throws IOException {
		// With the MECHANISM_0 config, the start stops at CFG001 instead of SUBS001.
		serveConfig(PhoneStartDialogsTest.MECHANISM_0);
		InfoActivity info = infoAfter("CFG001");
		assertFalse(prefs().getBoolean("udr", true));
		unsubscribe(info);
		answer("INF005", 0);

		// The second argument edits the config's customer-unsubscribe entry to point at the
		// document served next, whose ERROR response must surface as the ERR002 dialog.
		serveConfig(PhoneStartDialogsTest.MECHANISM_0, "provisioning/unsubscribe-customer|test/unsubscribe-customer.txt");
		StubServer.putDocument("/onnet/free/test/unsubscribe-customer.txt",
				"Response=ERROR\nError-Code=ERR002\nError-Msg=Errore del server\n".getBytes(StandardCharsets.UTF_8));
		// A new start and a new InfoActivity are needed, because the edited config is only read at
		// start.
		unsubscribe(infoAfter("CFG001"));
		answer("ERR002", 0);
	}
}
