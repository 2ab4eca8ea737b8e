/*
 * Covers the phone home of a subscribed user. Each test starts SplashScreen against StubServer,
 * follows it into HomeActivity through home(), switches tabs with tab(), and then waits on the
 * main looper for lists, images, toasts or start requests. Server documents are replaced or edited
 * before the step that downloads them. ShadowPausedAsyncTask's executor is made synchronous for a
 * moment where a tab's first download must finish during its creation, so that a later server
 * change can only reach the tab through a refresh. Images are recognised by the colour of one
 * pixel.
 */
package it.ixdevex.la7tg.smartphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.SplashScreen;
import it.ixdevex.la7tg.ads.BannerConfig;
import it.ixdevex.la7tg.host.Host;
import it.ixdevex.la7tg.host.HostShadows;
import it.ixdevex.la7tg.smartphone.activity.FeaturedNewsActivity;
import it.ixdevex.la7tg.smartphone.activity.FlashNewsActivity;
import it.ixdevex.la7tg.smartphone.activity.HomeActivity;
import it.ixdevex.la7tg.smartphone.activity.LatestNewsActivity;
import it.ixdevex.la7tg.smartphone.activity.LiveRTSPActivity;
import it.ixdevex.la7tg.smartphone.activity.NewsActivity;
import it.ixdevex.la7tg.smartphone.activity.VideoActivity;
import it.ixdevex.la7tg.smartphone.data.FeaturedNewsData.News;
import it.ixdevex.la7tg.smartphone.util.ImageDownloader;
import it.ixdevex.la7tg.stubs.StubServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The smartphone home for a subscribed user: featured, flash and latest tabs, article, video, banner, images. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostShadows.PassTabHost.class, HostShadows.PassTabSpec.class, HostShadows.PassTabActivity.class,
		HostShadows.PassActivityGroup.class, HostShadows.NoSandbox.class})
public class PhoneHomeTest {

	// Prefix of the app's documents on StubServer; the files in stubs/data sit under the same
	// path, which serveEdited and the image test rely on.
	static final String DATA = "/onnet/free/la7tgclient/";
	// Issue list behind the latest tab; tests edit its live-status attribute to make the home open
	// on the featured tab.
	static final String UNCUT = DATA + "contents/uncut-edition-list.xml";

	@Before
	public void startServer() {
		StubServer.start();
	}

	@After
	public void resetServer() {
		StubServer.reset();
	}

	/** SplashScreen for a subscribed user, then the home it starts (on the latest-news tab, live being ON). */
	private static HomeActivity home() {
		// Set before the launch, because SplashScreen checks the subscription during its start.
		StubServer.setSubscribed(true);
		SplashScreen splash = Host.launch(SplashScreen.class, new Intent());
		assertTrue(Host.waitFor(10000, () -> shadowOf(splash).peekNextStartedActivity() != null));
		return (HomeActivity) Host.launchNext(splash);
	}

	/** Leaves the home as the back key does: finished, then destroyed with its tabs. */
	private static void finish(HomeActivity home) {
		home.finish();
		// finish() alone only marks the activity as finishing; calling onDestroy as well is what
		// the refresh tests need, as they then check that the tabs stop refreshing.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(home);
	}

	private static Activity tab(HomeActivity home, int index) {
		// Selecting a tab makes the real TabHost code start its activity, so a tab is created the
		// first time it is selected.
		home.getTabHost().setCurrentTab(index);
		return Host.currentTab(home);
	}

	private static ListView list(Activity activity, int id, int rows) {
		ListView list = activity.findViewById(id);
		// The child count is the number of rows laid out, so this waits for exactly rows of them,
		// which may be 0 for an emptied list.
		assertTrue(Host.waitFor(5000, () -> list.getAdapter() != null && list.getChildCount() == rows));
		return list;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static Intent nextStarted() {
		// The application's shadow sees start requests from every activity, so one helper serves
		// tabs, rows and the banner; each call takes the request off the list.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The first pixel of the bitmap the view shows, or 0 when it shows none. */
	private static int pixel(ImageView view) {
		Drawable d = view.getDrawable();
		// A drawable that is not a bitmap, such as a resource placeholder, yields 0.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(1, 1) : 0;
	}

	/** Whether the view shows a picture of this colour (the service sends JPEG, so roughly). */
	private static boolean shows(ImageView view, int rgb) {
		int p = pixel(view);
		// Compares the blue, green and red bytes in turn (shifts 0, 8, 16) and ignores alpha. For
		// p = 0xffc2382d and rgb = 0xc0392b the differences are 2, 1 and 2, all within 12, so the
		// result is true.
		for (int shift = 0; shift <= 16; shift += 8) {
			if (Math.abs((p >> shift & 0xff) - (rgb >> shift & 0xff)) > 12) {
				return false;
			}
		}
		// A view with no bitmap gives p = 0, which is rejected even when rgb is 0 and every
		// channel matches.
		return p != 0;
	}

	@Test
	public void featuredTabListsTheMainNewsAndOpensArticleOrVideo() {
		FeaturedNewsActivity featured = (FeaturedNewsActivity) tab(home(), 0);
		Spinner categories = featured.findViewById(R.id.categories);
		assertEquals("News Principali", categories.getSelectedItem().toString());
		ListView list = list(featured, R.id.news_list, 3);
		View first = list.getChildAt(0);
		assertEquals("Maltempo al Nord, allerta gialla in tre regioni", text(first, R.id.title));
		assertEquals(View.VISIBLE, first.findViewById(R.id.half_title).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.half_title).getVisibility());
		// The third item has no video, so its play button is gone.
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.play).getVisibility());
		assertTrue(Host.waitFor(5000, () -> shows((ImageView) first.findViewById(R.id.image), 0xc0392b)));
		int width = ((BitmapDrawable) ((ImageView) first.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth();
		// A list picture is scaled to a third of the screen width in pixels.
		assertEquals(featured.getResources().getDisplayMetrics().widthPixels / 3, width);

		list.getChildAt(1).findViewById(R.id.title).performClick();
		NewsActivity article = (NewsActivity) Host.launchNext(featured);
		assertEquals("Treni, nuovo orario invernale dal primo dicembre", text(article.getWindow().getDecorView(), R.id.tit));

		// Unlike a title tap, a picture tap asks for VideoActivity only after a wait, because the
		// video address is fetched in the background first.
		first.findViewById(R.id.image).performClick();
		assertTrue(Host.waitFor(5000, () -> shadowOf(featured).peekNextStartedActivity() != null));
		// nextStarted takes this request off the list, so the play-button check below sees only
		// its own request.
		Intent video = nextStarted();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("rtsp://config.example/la7tg/vod/1001_120_android.3gp", video.getStringExtra("videoUrl"));

		first.findViewById(R.id.play).performClick();
		assertTrue(Host.waitFor(5000, () -> shadowOf(featured).peekNextStartedActivity() != null));
		assertEquals(VideoActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void featuredCategoryComesFromTheCacheOnTheSecondVisitAndAMissingOneGivesTheToast() {
		FeaturedNewsActivity featured = (FeaturedNewsActivity) tab(home(), 0);
		list(featured, R.id.news_list, 3);
		// Categories 101 and 103 become unobtainable. Selecting index 2 must give an empty list
		// and the toast, while index 0 (category 101) must still show its three rows, which can
		// then only come from what the first visit cached.
		StubServer.putDocument(DATA + "contents/in-depth-list_101.xml", null);
		StubServer.putDocument(DATA + "contents/in-depth-list_103.xml", null);
		Spinner categories = featured.findViewById(R.id.categories);
		categories.setSelection(2);
		list(featured, R.id.news_list, 0);
		assertTrue(Host.waitFor(5000, () -> ShadowToast.getTextOfLatestToast() != null));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Non \u00e8 stato possibile scaricare le news"));
		categories.setSelection(0);
		ListView list = list(featured, R.id.news_list, 3);
		assertEquals("Maltempo al Nord, allerta gialla in tre regioni", text(list.getChildAt(0), R.id.title));
	}

	@Test
	public void flashTabOpensTheArticleWithoutPictureAndHalfTitle() {
		FlashNewsActivity flash = (FlashNewsActivity) tab(home(), 1);
		ListView list = list(flash, R.id.flash_list, 3);
		assertEquals("Autostrade, code per un incidente", text(list.getChildAt(1), R.id.title));
		// Flash rows answer through the list's item listener, whereas featured rows answer clicks
		// on their own title and picture views.
		list.performItemClick(list.getChildAt(0), 0, 0);
		NewsActivity article = (NewsActivity) Host.launchNext(flash);
		View screen = article.getWindow().getDecorView();
		assertEquals("Borsa, chiusura in rialzo", text(screen, R.id.tit));
		// Flash items have no picture or half title, so both views are gone in the article.
		assertEquals(View.GONE, screen.findViewById(R.id.news_image).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.title).getVisibility());
	}

	@Test
	public void flashTabShowsTheListChangedOnTheServerAtItsRefresh() throws Exception {
		HomeActivity home = home();
		// With tasks run inline, the first download ends before the server list is edited, so the
		// new title can reach the tab only through its refresh.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the tab's first download is done when it is created
		FlashNewsActivity flash = (FlashNewsActivity) tab(home, 1);
		// null brings back the default executor, so later tasks, the refresh included, run in the
		// background again.
		ShadowPausedAsyncTask.overrideExecutor(null);
		Host.serveEdited(DATA + "contents/news-list.xml", "Borsa, chiusura in rialzo", "Borsa, chiusura in calo");
		ListView list = list(flash, R.id.flash_list, 3);
		// The first row changes only once the tab's periodic refresh downloads the list again.
		assertTrue(Host.waitFor(5000, () -> "Borsa, chiusura in calo".equals(text(list.getChildAt(0), R.id.title))));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("Borsa, chiusura in calo", text(Host.launchNext(flash).getWindow().getDecorView(), R.id.tit));
	}

	@Test
	public void flashTabTellsOfAFailedDownloadAndStopsRefreshingWithItsHome() throws Exception {
		HomeActivity home = home();
		StubServer.putDocument(DATA + "contents/news-list.xml", null);
		tab(home, 1);
		assertTrue(Host.waitFor(5000, () -> "NetworkConnection Error".equals(ShadowToast.getTextOfLatestToast())));

		// After the reset the second home gets the normal documents again.
		StubServer.reset();
		HomeActivity other = home();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the tab's first download is done when it is created
		ListView list = tab(other, 1).findViewById(R.id.flash_list);
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The home is destroyed after its tab's first download, so the edited list served next
		// must never reach the tab.
		finish(other);
		Host.serveEdited(DATA + "contents/news-list.xml", "Borsa, chiusura in rialzo", "Borsa, chiusura in calo");
		assertTrue(Host.waitFor(5000, () -> list.getAdapter() != null));
		// The negative check is bounded: two seconds of looper time must pass without the
		// refreshed title appearing.
		assertFalse(Host.waitFor(2000, () -> "Borsa, chiusura in calo".equals(((News) list.getAdapter().getItem(0)).title)));
	}

	@Test
	public void latestTabShowsIssuesAndLiveBannerAndStartsVideoAndLive() {
		LatestNewsActivity latest = (LatestNewsActivity) Host.currentTab(home());
		Spinner issues = latest.findViewById(R.id.issues);
		ListView list = list(latest, R.id.latest_list, 2);
		assertEquals("Edizione delle 13.30", issues.getAdapter().getItem(1).toString());
		assertEquals("TG delle 20.00 - seconda parte", text(list.getChildAt(1), R.id.title));
		// Live is ON in the served list, so the banner shows the live title and is visible;
		// tapping it must ask for LiveRTSPActivity.
		assertEquals("In diretta: il telegiornale della sera", text(latest.getWindow().getDecorView(), R.id.bannertext));
		View banner = latest.findViewById(R.id.bannerlayout);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		assertEquals(LiveRTSPActivity.class.getName(), nextStarted().getComponent().getClassName());

		Host.waitFor(1500, () -> false); // the first refresh of the task's timer rebuilds the list once
		issues.setSelection(1);
		// Selecting the second issue narrows the list to its single video.
		list(latest, R.id.latest_list, 1);
		assertEquals("TG delle 13.30", text(list.getChildAt(0), R.id.title));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(Host.waitFor(5000, () -> shadowOf(latest).peekNextStartedActivity() != null));
		// With wifi on, the address takes the _120_ file; the test without wifi below expects the
		// _umts_ one.
		assertEquals("rtsp://config.example/la7tg/vod/2101_120_android.3gp", nextStarted().getStringExtra("videoUrl"));
	}

	@Test
	public void latestTabsOfTwoHomesBothShowTheListOnceItChangesOnTheServer() throws Exception {
		// Two homes are started in turn, and each latest tab must show the edited issue list, so a
		// refresh must reach every live tab, not only the newest one.
		Spinner[] issues = new Spinner[2];
		for (int i = 0; i < 2; i++) {
			LatestNewsActivity latest = (LatestNewsActivity) Host.currentTab(home());
			list(latest, R.id.latest_list, 2);
			issues[i] = latest.findViewById(R.id.issues);
		}
		Host.serveEdited(UNCUT, "Edizione delle 13.30", "Edizione delle 9.00");
		// The bound is longer than the other waits, because a refresh must reach both tabs.
		assertTrue(Host.waitFor(15000, () -> "Edizione delle 9.00".equals(issues[0].getAdapter().getItem(1).toString())
				&& "Edizione delle 9.00".equals(issues[1].getAdapter().getItem(1).toString())));
	}

	@Test
	public void latestTabBuildsTheListAtItsFirstRefreshAfterAFailedDownload() throws Exception {
		Host.serveEdited(UNCUT, "live-status=\"ON\"", "live-status=\"OFF\""); // the home opens on the featured tab
		HomeActivity home = home();
		// With the list unobtainable, the tab's first download, run inline, fails.
		StubServer.putDocument(UNCUT, null);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		LatestNewsActivity latest = (LatestNewsActivity) tab(home, 2);
		ShadowPausedAsyncTask.overrideExecutor(null);
		// serveEdited starts again from the file in stubs/data, so the OFF edit must be repeated;
		// the next refresh then succeeds and must build the two rows despite the failed first
		// download.
		Host.serveEdited(UNCUT, "live-status=\"ON\"", "live-status=\"OFF\"");
		assertTrue(Host.waitFor(5000, () -> "NetworkConnection Error".equals(ShadowToast.getTextOfLatestToast())));
		list(latest, R.id.latest_list, 2);
	}

	@Test
	public void latestTabOfAFinishedHomeNoLongerRefreshes() throws Exception {
		// With live OFF the home opens on featured, so the latest tab is created only by tab(home,
		// 2), inside the inline executor.
		Host.serveEdited(UNCUT, "live-status=\"ON\"", "live-status=\"OFF\"");
		HomeActivity home = home();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Spinner issues = tab(home, 2).findViewById(R.id.issues);
		ShadowPausedAsyncTask.overrideExecutor(null);
		finish(home);
		Host.serveEdited(UNCUT, "Edizione delle 13.30", "Edizione delle 9.00");
		assertTrue(Host.waitFor(5000, () -> issues.getAdapter() != null));
		// The issue adapter from the first download stays in place, and for two seconds the edited
		// title must not appear.
		assertFalse(Host.waitFor(2000, () -> "Edizione delle 9.00".equals(issues.getAdapter().getItem(1).toString())));
	}

	@Test
	public void articleShowsTheNewsAndItsPictureStartsTheVideo() {
		FeaturedNewsActivity featured = (FeaturedNewsActivity) tab(home(), 0);
		list(featured, R.id.news_list, 3).getChildAt(0).findViewById(R.id.title).performClick();
		NewsActivity article = (NewsActivity) Host.launchNext(featured);
		View screen = article.getWindow().getDecorView();
		assertEquals("03.11.2025 19:45", text(screen, R.id.pub_date));
		assertEquals("Maltempo al Nord, allerta gialla in tre regioni", text(screen, R.id.tit));
		assertEquals("Piogge intense attese fino a domenica", text(screen, R.id.title));
		assertTrue(text(screen, R.id.description).startsWith("La protezione civile"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.play_image).getVisibility());
		ImageView picture = article.findViewById(R.id.news_image);
		assertTrue(Host.waitFor(5000, () -> shows(picture, 0xc0392b)));
		int width = ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth();
		// In the article the picture is 40 % of the screen width, truncated: for widthPixels 320
		// that is (int) 128.0 = 128.
		assertEquals((int) (article.getResources().getDisplayMetrics().widthPixels * 0.4), width);
		picture.performClick();
		assertTrue(Host.waitFor(5000, () -> shadowOf(article).peekNextStartedActivity() != null));
		assertEquals(VideoActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The featured list is still alive under the article, so its third row can be tapped; that
		// item has no video, so its article hides the play image.
		list(featured, R.id.news_list, 3).getChildAt(2).findViewById(R.id.title).performClick();
		View other = Host.launchNext(featured).getWindow().getDecorView();
		assertEquals(View.GONE, other.findViewById(R.id.play_image).getVisibility());
	}

	@Test
	public void videoPlaysTheStreamAndShowsErr003OnAPlayerError() {
		LatestNewsActivity latest = (LatestNewsActivity) Host.currentTab(home());
		ListView list = list(latest, R.id.latest_list, 2);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(Host.waitFor(5000, () -> shadowOf(latest).peekNextStartedActivity() != null));
		VideoActivity video = (VideoActivity) Host.launchNext(latest);
		VideoView view = video.findViewById(R.id.video);
		assertEquals("rtsp://config.example/la7tg/vod/2001_120_android.3gp", shadowOf(view).getVideoURIString());
		// The error listener that the activity set on its VideoView is called directly to simulate
		// a player failure.
		shadowOf(view).getOnErrorListener().onError(null, 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Non \u00e8 possibile riprodurre il video in questo momento.", shadowOf(dialog).getMessage().toString());
		// The negative button closes the video, which must finish the activity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(Host.waitFor(1000, video::isFinishing));
	}

	@Test
	public void videoTakesTheMobileFileWithoutWifiAndGivesTheToastWithoutAddress() throws Exception {
		LatestNewsActivity latest = (LatestNewsActivity) Host.currentTab(home());
		((WifiManager) latest.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		shadowOf((TelephonyManager) latest.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
		ListView list = list(latest, R.id.latest_list, 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(Host.waitFor(5000, () -> shadowOf(latest).peekNextStartedActivity() != null));
		assertEquals("rtsp://config.example/la7tg/vod/2002_umts_android.3gp", nextStarted().getStringExtra("videoUrl"));

		// Editing the config's video path leaves the app with no video address; the tap must then
		// give the download-problem toast and start nothing.
		Host.serveEdited(Host.CONFIG, "la7tgclient/video/", "la7tgclient/novideo/");
		LatestNewsActivity other = (LatestNewsActivity) Host.currentTab(home());
		ListView otherList = list(other, R.id.latest_list, 2);
		otherList.performItemClick(otherList.getChildAt(0), 0, 0);
		assertTrue(Host.waitFor(5000, () -> "Problema nello scaricamento delle informazioni".equals(ShadowToast.getTextOfLatestToast())));
		// null shows that no activity asked to start anything.
		assertNull(nextStarted());
	}

	@Test
	public void bannerSlidesInOnFeaturedAndFlashCountsTheViewAndOpensTheTapLink() {
		HomeActivity home = home();
		ImageView featured = tab(home, 0).findViewById(R.id.iv_banner_image);
		// The ad's picture has this colour, distinct from the default banner's 0x3498db checked in
		// the next tests.
		assertTrue(Host.waitFor(5000, () -> shows(featured, 0xe74c3c)));
		// A positive view count shows that the banner's view was reported to the server.
		assertTrue(Host.waitFor(5000, () -> StubServer.getViewCount() > 0));
		featured.performClick();
		Intent tap = nextStarted();
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals("http://config.example/onnet/free/adv/landing.html", tap.getDataString());
		// The flash tab's own banner must show the same ad.
		ImageView flash = tab(home, 1).findViewById(R.id.iv_banner_image);
		assertTrue(Host.waitFor(5000, () -> shows(flash, 0xe74c3c)));
	}

	@Test
	public void bannerFallsBackToTheDefaultWhenTheAdServerFailsAfterAnAd() {
		ImageView ad = tab(home(), 0).findViewById(R.id.iv_banner_image);
		assertTrue(Host.waitFor(5000, () -> shows(ad, 0xe74c3c)));
		// The ad request now fails, so a new home's banner must show the default picture instead
		// of the earlier ad.
		StubServer.putDocument("/onnet/free/adv/request-smartphone.xml", null);
		ImageView banner = tab(home(), 0).findViewById(R.id.iv_banner_image);
		assertTrue(Host.waitFor(5000, () -> shows(banner, 0x3498db)));
	}

	@Test
	public void defaultBannerViewIsCountedAtTheConfigsViewAddress() {
		BannerConfig.getInstance().setVisualizationSpec(null); // as in a new process: no ad has been had
		StubServer.putDocument("/onnet/free/adv/request-smartphone.xml", null);
		ImageView banner = tab(home(), 0).findViewById(R.id.iv_banner_image);
		assertTrue(Host.waitFor(5000, () -> shows(banner, 0x3498db)));
		// Even the default banner's view must be counted, at the address the config gives.
		assertTrue(Host.waitFor(5000, () -> StubServer.getViewCount() > 0));
	}

	@Test
	public void imageAddressesReachTheImageServiceWhole() throws Exception {
		// Copies of the two images are served under names in which '_' becomes a space, and the
		// config and category list are edited to ask for them with %20, so the pictures show only
		// if the app sends the escaped address unchanged.
		for (String name : new String[] {"banner_default.png", "news_1001.png"}) {
			StubServer.putDocument(DATA + "images/" + name.replace('_', ' '), Files.readAllBytes(Paths.get("stubs/data" + DATA + "images/" + name)));
		}
		Host.serveEdited(Host.CONFIG, "smartphone=\"http://images.example/onnet/free/la7tgclient/images/banner_default.png",
				"smartphone=\"http://images.example/onnet/free/la7tgclient/images/banner%20default.png");
		Host.serveEdited(DATA + "contents/in-depth-list_101.xml", "news_1001.png", "news%201001.png");
		// With the ad request failing and the cached bitmap cleared, the banner has to load the
		// default image from its edited address.
		StubServer.putDocument("/onnet/free/adv/request-smartphone.xml", null);
		BannerConfig.getInstance().setBitmap(null);
		FeaturedNewsActivity featured = (FeaturedNewsActivity) tab(home(), 0);
		ImageView banner = featured.findViewById(R.id.iv_banner_image);
		assertTrue(Host.waitFor(5000, () -> shows(banner, 0x3498db)));
		ImageView first = list(featured, R.id.news_list, 3).getChildAt(0).findViewById(R.id.image);
		assertTrue(Host.waitFor(5000, () -> shows(first, 0xc0392b)));
	}

	@Test
	public void imagesAreDownloadedOnceAndAFailedOneLeavesThePlaceholder() throws Exception {
		home();
		ImageDownloader.stop("images"); // a stopped downloader starts again with the next home
		FeaturedNewsActivity featured = (FeaturedNewsActivity) tab(home(), 0);
		ListView list = list(featured, R.id.news_list, 3);
		// The second row's image is downloaded while the server still has it.
		assertTrue(Host.waitFor(5000, () -> shows((ImageView) list.getChildAt(1).findViewById(R.id.image), 0x2980b9)));
		// That image is then removed from the server, and category 102's first image is renamed to
		// one the server does not have.
		StubServer.putDocument(DATA + "images/news_1002.png", null);
		Host.serveEdited(DATA + "contents/in-depth-list_102.xml", "news_1101.png", "news_none.png");
		Spinner categories = featured.findViewById(R.id.categories);
		categories.setSelection(1);
		ImageView failed = list(featured, R.id.news_list, 2).getChildAt(0).findViewById(R.id.image);
		// The renamed image cannot be had, so its row keeps the small placeholder resource.
		assertTrue(Host.waitFor(8000, () -> shadowOf(failed.getDrawable()).getCreatedFromResId() == R.drawable.placeholder_small));
		categories.setSelection(0);
		// Back on the first category, the second image still shows although the server no longer
		// has it, so it was not downloaded again.
		assertTrue(Host.waitFor(5000, () -> shows((ImageView) list.getChildAt(1).findViewById(R.id.image), 0x2980b9)));
	}
}
