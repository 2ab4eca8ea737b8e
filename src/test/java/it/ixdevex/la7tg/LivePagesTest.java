/*
 * Robolectric tests of the live screens and the banner page on phone and tablet, run against
 * StubServer, which serves the config, the content lists and the stream addresses under SERVER.
 * Each test first loads the static config and live data through the real handlers over HTTP, then
 * launches a screen through Host. It then waits for the screen's asynchronous result and checks
 * the loaded address, the started activity, the dialog or the toast. Host.serveEdited rewrites a
 * served file to force a failure or the OFF status, and tearDown resets the server after every
 * test.
 */
package it.ixdevex.la7tg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import it.ixdevex.la7tg.host.Host;
import it.ixdevex.la7tg.smartphone.activity.BannerWebView;
import it.ixdevex.la7tg.smartphone.activity.LiveActivity;
import it.ixdevex.la7tg.smartphone.activity.LiveRTSPActivity;
import it.ixdevex.la7tg.smartphone.handler.ConfigHandler;
import it.ixdevex.la7tg.smartphone.handler.LatestNewsHandler;
import it.ixdevex.la7tg.smartphone.util.HttpManager;
import it.ixdevex.la7tg.stubs.StubServer;
import it.ixdevex.la7tg.tablet.activityTablet.BannerWebViewTablet;
import it.ixdevex.la7tg.tablet.activityTablet.LiveActivityTablet;
import it.ixdevex.la7tg.tablet.activityTablet.LiveRTSPActivityTablet;
import it.ixdevex.la7tg.tablet.handlerTablet.ConfigHandlerTablet;
import it.ixdevex.la7tg.tablet.handlerTablet.LatestNewsHandlerTablet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** Live over RTSP and Flash, and the banner page, on phone and tablet. */
@RunWith(RobolectricTestRunner.class)
public class LivePagesTest {

	static final String SERVER = "http://config.example";
	static final String UNCUT = "/onnet/free/la7tgclient/contents/uncut-edition-list.xml";
	/**
	 * The texts that the stub data holds for liveerr and for the live banner's title; the
	 * assertions compare the shown text with them exactly.
	 */
	static final String LIVEERR = "La diretta non è disponibile in questo momento.";
	static final String BANNER_TITLE = "In diretta: il telegiornale della sera";

	@Before
	public void startServer() {
		StubServer.start();
	}

	/** Destroys what was launched, so no live-status timer outlives its test. */
	@After
	public void tearDown() {
		launched.forEach(ShadowInstrumentation.getInstrumentation()::callActivityOnDestroy);
		StubServer.reset();
	}

	/**
	 * JUnit creates a new instance for each test, so this list starts empty every time; launch
	 * fills it in launch order.
	 */
	private final List<Activity> launched = new ArrayList<>();

	private <T extends Activity> T launch(Class<T> type, Intent intent) {
		T activity = Host.launch(type, intent);
		// Recorded so that tearDown can destroy the activity even when an assertion fails partway
		// through a test.
		launched.add(activity);
		return activity;
	}

	/** Reads the served config and uncut-edition list with the app's handlers, as SplashScreen does. */
	private static void load(boolean tablet) throws Exception {
		// The handlers write static fields, so loading the tablet data leaves the phone fields as
		// the previous load set them; a test that switches device must load again.
		parse(SERVER + Host.CONFIG, tablet ? new ConfigHandlerTablet() : new ConfigHandler());
		parse(SERVER + UNCUT, tablet ? new LatestNewsHandlerTablet() : new LatestNewsHandler());
	}

	private static void parse(String url, DefaultHandler handler) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		XMLReader xr = spf.newSAXParser().getXMLReader();
		xr.setContentHandler(handler);
		// Goes through the app's HttpManager, so the stub server answers exactly as it would to
		// the app, and the buffered entity can still be read after execute returns.
		xr.parse(new InputSource(HttpManager.execute(new HttpGet(url)).getEntity().getContent()));
	}

	private static void useMobileNetwork(int type) {
		Context context = RuntimeEnvironment.getApplication();
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(type);
	}

	private static void installFlash() {
		PackageInfo info = new PackageInfo();
		// The live screens look for the plugin through the package manager; the tests below rely
		// on this registration to take the plugin path.
		info.packageName = "com.adobe.flashplayer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** The WebView of a Flash live screen: the tablet's R.id.webview, the phone's whole content. */
	private static WebView webView(Activity live) {
		View view = live.findViewById(R.id.webview);
		return (WebView) (view != null ? view : ((ViewGroup) live.findViewById(android.R.id.content)).getChildAt(0));
	}

	private static String videoUri(Activity activity) {
		return shadowOf((VideoView) activity.findViewById(R.id.video)).getVideoURIString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void rtspLiveGivesTheStreamOfTheConnectionToThePlayer() throws Exception {
		load(false);
		Activity phone = launch(LiveRTSPActivity.class, new Intent());
		// The playback address is set asynchronously, so the test polls for up to 5 s. The phone
		// is launched before any network change and gets the 120 stream.
		assertTrue(Host.waitFor(5000, () -> videoUri(phone) != null));
		assertEquals("rtsp://config.example/la7tg/live/la7tg_120.sdp", videoUri(phone));

		load(true);
		// Wi-Fi stays off for the rest of this test, so the tablet picks the UMTS stream.
		useMobileNetwork(TelephonyManager.NETWORK_TYPE_UMTS);
		Activity tablet = launch(LiveRTSPActivityTablet.class, new Intent());
		assertTrue(Host.waitFor(5000, () -> videoUri(tablet) != null));
		assertEquals("rtsp://config.example/la7tg/live/la7tg_umts.sdp", videoUri(tablet));
	}

	@Test
	public void rtspLiveClosesWithLiveerrWhenTheStreamAddressFails() throws Exception {
		// Rewrites the rtsp paths in the served config, so the stream address check fails on both
		// screens.
		Host.serveEdited(Host.CONFIG, "/live/rtsp/", "/live/gone/");
		for (Class<? extends Activity> type : List.of(LiveRTSPActivity.class, LiveRTSPActivityTablet.class)) {
			load(type == LiveRTSPActivityTablet.class);
			// Reset between screens so that the toast compared belongs to this screen and not to
			// the previous one.
			ShadowToast.reset();
			Activity live = launch(type, new Intent());
			assertTrue(type.getSimpleName(), Host.waitFor(5000, live::isFinishing));
			assertEquals(LIVEERR, toast());
		}
	}

	@Test
	public void liveOffShowsTheLiveBannerTitleWhoseCloseEndsTheScreen() throws Exception {
		for (String bannerId : new String[] {"live", "none"}) { // without its banner, liveerr stands for the title
			// The served list must contain this exact attribute text, or the edit changes nothing
			// and the screens play instead of alerting.
			Host.serveEdited(UNCUT, "live-status=\"ON\" banner-id=\"live\"", "live-status=\"OFF\" banner-id=\"" + bannerId + "\"");
			for (Class<? extends Activity> type : List.of(LiveRTSPActivity.class, LiveRTSPActivityTablet.class,
					LiveActivity.class, LiveActivityTablet.class)) {
				// Phone and tablet classes read different static data, so the class name's Tablet
				// suffix decides which data to load.
				load(type.getName().endsWith("Tablet"));
				Activity live = launch(type, new Intent());
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals(type.getSimpleName(), bannerId.equals("live") ? BANNER_TITLE : LIVEERR, shadowOf(dialog).getMessage().toString());
				// The close control is the negative button, and clicking it must finish the screen
				// within a second.
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				assertTrue(type.getSimpleName(), Host.waitFor(1000, live::isFinishing));
			}
		}
	}

	@Test
	public void flashLiveWithoutThePluginTellsTheUser() throws Exception {
		load(false);
		Activity phone = launch(LiveActivity.class, new Intent());
		// Without the plugin, the phone screen finishes at once with a toast, while the tablet
		// shows a dialog with cancel and send buttons.
		assertTrue(phone.isFinishing());
		assertEquals(LIVEERR, toast());

		load(true);
		Activity closed = launch(LiveActivityTablet.class, new Intent());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(LIVEERR, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.cancel).performClick();
		// Cancel closes both the dialog and the screen without starting anything.
		assertTrue(!dialog.isShowing() && closed.isFinishing());
		assertNull(shadowOf(closed).getNextStartedActivity());

		Activity sent = launch(LiveActivityTablet.class, new Intent());
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.send).performClick();
		assertTrue(!dialog.isShowing() && sent.isFinishing());
		// Send opens the plugin's store page and finishes the screen.
		assertEquals("market://details?id=com.adobe.flashplayer", shadowOf(sent).getNextStartedActivity().getDataString());
	}

	@Test
	public void flashLiveWithThePluginLoadsTheProbedAddressOfTheConnection() throws Exception {
		installFlash();
		load(false);
		Activity phone = launch(LiveActivity.class, new Intent());
		WebView phoneView = webView(phone);
		assertTrue(Host.waitFor(5000, () -> shadowOf(phoneView).getLastLoadedUrl() != null));
		// The probe and the load both reach the stub server; the 200 answer makes the WebView load
		// the same address that was probed.
		assertEquals(SERVER + "/onnet/free/la7tgclient/live/flash/120", shadowOf(phoneView).getLastLoadedUrl());

		load(true);
		// EDGE with Wi-Fi off selects the gprs address, just as GPRS does.
		useMobileNetwork(TelephonyManager.NETWORK_TYPE_EDGE);
		Activity tablet = launch(LiveActivityTablet.class, new Intent());
		WebView tabletView = webView(tablet);
		assertTrue(Host.waitFor(5000, () -> shadowOf(tabletView).getLastLoadedUrl() != null));
		assertEquals(SERVER + "/onnet/free/la7tgclient/live/flash/gprs", shadowOf(tabletView).getLastLoadedUrl());
	}

	@Test
	public void flashLiveLeftWhileTheProbeRunsLoadsAndStartsNothing() throws Exception {
		installFlash();
		for (Class<? extends Activity> type : List.of(LiveActivity.class, LiveActivityTablet.class)) {
			load(type == LiveActivityTablet.class);
			List<Runnable> probes = new ArrayList<>();
			// Captures the probe's background work instead of running it, so the test decides when
			// the probe answers. The override is cleared right after the launch so that later
			// tasks run normally.
			ShadowPausedAsyncTask.overrideExecutor(probes::add);
			Activity live = launch(type, new Intent());
			ShadowPausedAsyncTask.overrideExecutor(null);
			// Back finishes the activity, so isFinishing is already true when onPostExecute runs.
			live.onBackPressed();
			probes.forEach(Runnable::run); // the probe answers after the user has left
			// Idling the main looper delivers onPostExecute, which must return without loading
			// anything or starting an activity.
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(type.getSimpleName(), shadowOf(webView(live)).getLastLoadedUrl());
			assertNull(type.getSimpleName(), shadowOf(live).getNextStartedActivity());
		}
	}

	@Test
	public void flashLiveHandsOverToRtspWhenTheProbeFails() throws Exception {
		installFlash();
		// The flash paths are rewritten so that the probe does not get a 200 answer.
		Host.serveEdited(Host.CONFIG, "/live/flash/", "/live/gone/");
		load(false);
		Activity phone = launch(LiveActivity.class, new Intent());
		assertTrue(Host.waitFor(5000, phone::isFinishing));
		// The hand-over starts the RTSP screen of the same device family.
		assertEquals(LiveRTSPActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());

		load(true);
		Activity tablet = launch(LiveActivityTablet.class, new Intent());
		assertTrue(Host.waitFor(5000, tablet::isFinishing));
		assertEquals(LiveRTSPActivityTablet.class.getName(), shadowOf(tablet).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bannerPageLoadsAnAddressThatAnswers() {
		String url = SERVER + "/onnet/free/adv/landing.html";
		for (Class<? extends Activity> type : List.of(BannerWebView.class, BannerWebViewTablet.class)) {
			// The page reads its address from the weburl extra.
			Activity page = launch(type, new Intent().putExtra("weburl", url));
			assertEquals(type.getSimpleName(), url, shadowOf((WebView) page.findViewById(R.id.bannerwebview)).getLastLoadedUrl());
		}
	}

	@Test
	public void bannerPageShowsTheConnectionAlertForAFailingOrMissingAddress() {
		for (Class<? extends Activity> type : List.of(BannerWebView.class, BannerWebViewTablet.class)) {
			// Three failing cases: a page the stub does not serve, a port with nothing listening,
			// and no extra at all. Each must show the same connection alert.
			for (Intent intent : new Intent[] {new Intent().putExtra("weburl", SERVER + "/onnet/free/adv/none.html"),
					new Intent().putExtra("weburl", "http://localhost:1/"), new Intent()}) {
				// Reset so that the previous case's alert cannot stand in for a missing one.
				ShadowAlertDialog.reset();
				Activity page = launch(type, intent);
				AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
				assertNotNull(type.getSimpleName() + " " + intent.getExtras(), alert);
				assertEquals("C'\u00e8 stato un problema di connessione al server. Riprovare", shadowOf(alert).getMessage().toString());
				// The alert's neutral button closes the page.
				alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
				assertTrue(Host.waitFor(1000, page::isFinishing));
			}
		}
	}
}
