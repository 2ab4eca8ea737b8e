/*
 * Robolectric tests of the tablet UI, reached the way the app reaches it: SplashScreen is launched
 * on a large landscape screen, and HostShadows replaces the tab host classes so the tab activities
 * run. home() launches the splash, waits for it to queue its next activity and launches that as
 * HomeActivityTablet. Each test then drives the current tab's ExpandableListView, buttons, dialogs
 * and image downloads. Assertions cover visible text, started intents and static state in
 * FeaturedNewsTablet, BannerConfig and ImageDownloaderTablet. Documents changed on StubServer with
 * putDocument or serveEdited are read on the next fetch. FeaturedNewsTablet.cacheData is static,
 * so setup clears it and every test loads its content again.
 */
package it.ixdevex.la7tg.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.SplashScreen;
import it.ixdevex.la7tg.ads.BannerConfig;
import it.ixdevex.la7tg.host.Host;
import it.ixdevex.la7tg.host.HostShadows;
import it.ixdevex.la7tg.stubs.StubServer;
import it.ixdevex.la7tg.tablet.activityTablet.FeaturedNewsActivityTablet;
import it.ixdevex.la7tg.tablet.activityTablet.HomeActivityTablet;
import it.ixdevex.la7tg.tablet.activityTablet.LatestNewsActivityTablet;
import it.ixdevex.la7tg.tablet.activityTablet.LiveActivityTablet;
import it.ixdevex.la7tg.tablet.activityTablet.LiveRTSPActivityTablet;
import it.ixdevex.la7tg.tablet.activityTablet.VideoActivityTablet;
import it.ixdevex.la7tg.tablet.dataTablet.ConfigDataTablet;
import it.ixdevex.la7tg.tablet.dataTablet.FeaturedNewsTablet;
import it.ixdevex.la7tg.tablet.dataTablet.LatestNewsDataTablet;
import it.ixdevex.la7tg.tablet.utilTablet.ImageDownloaderTablet;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The tablet home started as the app starts it (SplashScreen on a tablet screen). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {HostShadows.PassTabHost.class, HostShadows.PassTabSpec.class,
		HostShadows.PassTabActivity.class, HostShadows.PassActivityGroup.class, HostShadows.NoSandbox.class})
public class TabletHomeTest {

	// Server path of the content lists; the same path under "stubs/data" holds the unedited files
	// that tests read and modify.
	static final String LISTS = "/onnet/free/la7tgclient/contents/";

	@Before
	public void start() {
		StubServer.start();
		// The static cache would otherwise keep the previous test's categories, and home() would
		// skip loading them.
		FeaturedNewsTablet.cacheData = null;
	}

	@After
	public void reset() {
		StubServer.reset();
	}

	private static HomeActivityTablet home() {
		SplashScreen splash = Host.launch(SplashScreen.class, new Intent());
		// The cast in the next line fails if the splash started anything but the tablet home.
		assertTrue(Host.waitFor(15000, () -> shadowOf(splash).peekNextStartedActivity() != null));
		return (HomeActivityTablet) Host.launchNext(splash);
	}

	private static String text(Object from, int id) {
		// Accepts an Activity or a View because tests read text from both activities and adapter
		// rows.
		View view = from instanceof Activity ? ((Activity) from).findViewById(id) : ((View) from).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private static void clickGroup(ExpandableListView list, int group) {
		// Turns the group index into a flat list position through its packed position.
		// performItemClick then runs the list's own group handling, expansion and the app's group
		// listener included, as a tap would.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.performItemClick(list.getExpandableListAdapter().getGroupView(group, false, null, list), flat, group);
	}

	@Test
	public void featuredNewsShowsGroupsDetailAndBreakingNews() {
		FeaturedNewsActivityTablet f = (FeaturedNewsActivityTablet) Host.currentTab(home());
		ExpandableListView list = f.getExpandableListView();
		// Group labels joined with a trailing '|', read from the adapter by labels().
		assertEquals("News Principali|Flash News|Politica|Esteri|", labels(list));
		assertTrue(list.isGroupExpanded(0));
		assertEquals("Maltempo al Nord, allerta gialla in tre regioni", text(f, R.id.title));
		assertEquals("03.11.2025 19:45", text(f, R.id.date));
		assertEquals("in: Category News Principali", text(f, R.id.category));
		assertEquals("Piogge intense attese fino a domenica", text(f, R.id.short_description));
		assertTrue(text(f, R.id.description).startsWith("La protezione civile ha diramato"));
		ImageView thumb = (ImageView) f.findViewById(R.id.video);
		// Waits until the downloaded thumbnail is decoded and in place, checked by its bitmap
		// width of 426.
		assertTrue(Host.waitFor(5000, () -> thumb.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 426));
		assertEquals(View.VISIBLE, f.findViewById(R.id.breakingnewslayout).getVisibility());
		assertTrue(text(f, R.id.breakingnews).startsWith("Ultim'ora: approvata in serata"));

		clickGroup(list, 1);
		assertEquals("Borsa, chiusura in rialzo", text(f, R.id.title));
		clickGroup(list, 3);
		assertTrue(list.isGroupExpanded(3));
		// Opening group 3 collapses group 0, so only one group is ever expanded.
		assertFalse(list.isGroupExpanded(0));
		assertEquals("Vertice europeo sull'energia a Bruxelles", text(f, R.id.title));
		// The first news of this group has no video and hides play; the second shows it, and play
		// starts VideoActivityTablet with the news id as "video".
		assertEquals(View.GONE, f.findViewById(R.id.play).getVisibility());
		item(list, 3, 1).performClick();
		assertEquals("Elezioni in Portogallo, affluenza in aumento", text(f, R.id.title));
		f.findViewById(R.id.play).performClick();
		Intent video = shadowOf(f).getNextStartedActivity();
		assertEquals(VideoActivityTablet.class.getName(), video.getComponent().getClassName());
		assertEquals("1202", video.getStringExtra("video"));
	}

	@Test
	public void sharingSignsInOnceKeepsTheTokenAndPostsTheFeed() throws Exception {
		String path = LISTS + "in-depth-list_101.xml";
		String xml = new String(Files.readAllBytes(Paths.get("stubs/data" + path)), StandardCharsets.UTF_8);
		// Serves a description with escaped HTML; the posted description starting with plain text
		// shows the markup is removed before posting.
		StubServer.putDocument(path, xml.replace("<description>La protezione civile",
				"<description>&lt;p&gt;La &lt;b&gt;protezione&lt;/b&gt; civile").getBytes(StandardCharsets.UTF_8));
		FeaturedNewsActivityTablet f = (FeaturedNewsActivityTablet) Host.currentTab(home());
		f.findViewById(R.id.facebook).performClick();
		Facebook fb = facebook(f);
		assertEquals("feed", fb.getLastAction());
		Bundle post = fb.getLastParameters();
		assertEquals("Maltempo al Nord, allerta gialla in tre regioni", post.getString("name"));
		assertTrue(post.getString("description").startsWith("La protezione civile ha diramato"));
		assertEquals("http://images.example/onnet/free/la7tgclient/images/news_1001.png", post.getString("picture"));
		assertTrue(post.getString("link").startsWith("http://"));
		// Token and expiry are kept in the activity's own preferences, which a new
		// FeaturedNewsActivityTablet reads again.
		SharedPreferences prefs = f.getPreferences(Context.MODE_PRIVATE);
		String token = prefs.getString("access_token", null);
		assertEquals(fb.getAccessToken(), token);
		assertEquals(fb.getAccessExpires(), prefs.getLong("access_expires", 0));

		FeaturedNewsActivityTablet later = Host.launch(FeaturedNewsActivityTablet.class, new Intent());
		later.findViewById(R.id.facebook).performClick();
		assertEquals(token, facebook(later).getAccessToken());
		assertEquals("feed", facebook(later).getLastAction());
		// A failure of the share dialog ends in the generic error toast.
		facebook(later).getLastListener().onError(new DialogError("rete"));
		assertEquals("C'\u00e8 stato un errore. Riprovare pi\u00f9 tardi.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void latestNewsShowsIssuesPreviewAndLiveTitle() {
		HomeActivityTablet home = home();
		// Tab 1 holds the latest-news activity.
		home.getTabHost().setCurrentTab(1);
		LatestNewsActivityTablet l = (LatestNewsActivityTablet) Host.currentTab(home);
		ExpandableListView list = l.getExpandableListView();
		assertEquals("Edizione delle 20.00|Edizione delle 13.30|", labels(list));
		assertTrue(list.isGroupExpanded(0));
		assertEquals("TG delle 20.00 - prima parte", text(l, R.id.title));
		item(list, 0, 1).performClick();
		assertEquals("TG delle 20.00 - seconda parte", text(l, R.id.title));
		clickGroup(list, 1);
		assertTrue(list.isGroupExpanded(1));
		assertFalse(list.isGroupExpanded(0));
		assertEquals("TG delle 13.30", text(l, R.id.title));
		l.findViewById(R.id.play).performClick();
		Intent video = shadowOf(l).getNextStartedActivity();
		assertEquals(VideoActivityTablet.class.getName(), video.getComponent().getClassName());
		assertEquals("2101", video.getStringExtra("video"));
		TextView live = (TextView) l.findViewById(R.id.live);
		assertEquals("In diretta: il telegiornale della sera", live.getText().toString().trim());
		// A TextView must be selected for a marquee to scroll.
		assertTrue(live.isSelected());
	}

	@Test
	public void videoTabShowsTheEditionsOfTheHomesUpdate() throws Exception {
		HomeActivityTablet home = home();
		home.getTabHost().setCurrentTab(1);
		LatestNewsActivityTablet l = (LatestNewsActivityTablet) Host.currentTab(home);
		// Changes the first edition's label after home has loaded; the pause and resume then make
		// home fetch the list again.
		Host.serveEdited(LISTS + "uncut-edition-list.xml", "Edizione delle 20.00", "Edizione delle 21.00");
		resume(home);
		assertTrue(Host.waitFor(5000, () -> "Edizione delle 21.00".equals(FeaturedNewsTablet.latestNewsData.issuesLabelVector.get(0))));
		home.getTabHost().setCurrentTab(0);
		// Leaving the tab and returning makes it redisplay from the updated static data.
		home.getTabHost().setCurrentTab(1);
		ExpandableListView list = l.getExpandableListView();
		assertTrue(Host.waitFor(5000, () -> list.getChildCount() > 0 && "Edizione delle 21.00".equals(text(list.getChildAt(0), R.id.tvGroupName))));
	}

	@Test
	public void videoResolvesTheStreamAndShowsErr003OnAPlayerError() {
		FeaturedNewsActivityTablet f = (FeaturedNewsActivityTablet) Host.currentTab(home());
		f.findViewById(R.id.play).performClick();
		VideoActivityTablet v = (VideoActivityTablet) Host.launchNext(f);
		VideoView view = (VideoView) v.findViewById(R.id.video);
		assertTrue(Host.waitFor(5000, () -> shadowOf(view).getVideoURIString() != null));
		assertEquals("rtsp://config.example/la7tg/vod/1001_120_android.3gp", shadowOf(view).getVideoURIString());
		// Simulates a player error; VideoActivityTablet answers with an alert.
		shadowOf(view).getOnErrorListener().onError(null, 1, 0);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Non è possibile riprodurre"));
	}

	@Test
	public void infoDialogAndLiveButton() {
		HomeActivityTablet home = home();
		home.findViewById(R.id.info).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		WebView html = (WebView) info.findViewById(R.id.html_info);
		assertTrue(shadowOf(html).getLastLoadData().data.contains("Costi del servizio"));
		home.findViewById(R.id.live).performClick();
		assertEquals(LiveRTSPActivityTablet.class.getName(), shadowOf((Activity) home).getNextStartedActivity().getComponent().getClassName());
		// Once a package with this name is installed, the live button starts LiveActivityTablet
		// instead of the RTSP one.
		PackageInfo flash = new PackageInfo();
		flash.packageName = "com.adobe.flashplayer";
		shadowOf(home.getPackageManager()).installPackage(flash);
		home.findViewById(R.id.live).performClick();
		assertEquals(LiveActivityTablet.class.getName(), shadowOf((Activity) home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void whileResumedAChangedListIsReadAgainAndMissingCategoriesFetched() throws Exception {
		HomeActivityTablet home = home();
		String path = LISTS + "uncut-edition-list.xml";
		String xml = new String(Files.readAllBytes(Paths.get("stubs/data" + path)), StandardCharsets.UTF_8);
		StubServer.putDocument(path, xml.replace("Edizione delle 13.30", "Edizione delle 9.00").getBytes(StandardCharsets.UTF_8));
		// Dropping category 103 from the cache makes the resume fetch it again, along with the
		// changed list.
		FeaturedNewsTablet.cacheData.remove("103");
		resume(home);
		assertTrue(Host.waitFor(5000, () -> "Edizione delle 9.00".equals(FeaturedNewsTablet.latestNewsData.issuesLabelVector.get(1))
				&& FeaturedNewsTablet.cacheData.containsKey("103")));
		// Three categories, with the fetched one back among them.
		assertEquals(3, FeaturedNewsTablet.cacheData.size());

		LatestNewsDataTablet second = FeaturedNewsTablet.latestNewsData;
		resume(home);
		// A condition that is never true turns waitFor into a fixed pause.
		Host.waitFor(1000, () -> false);
		// With the list unchanged, a second resume keeps the same latestNewsData.
		assertEquals(second, FeaturedNewsTablet.latestNewsData);
	}

	@Test
	public void tabsWithoutTheirDataRefreshAndKeepTheirStateWithoutANews() {
		home();
		// The tabs must then load their own data.
		FeaturedNewsTablet.cacheData = null; // as in a process the system started again on a tab
		FeaturedNewsTablet.latestNewsData = null;
		for (Class<? extends Activity> type : List.of(FeaturedNewsActivityTablet.class, LatestNewsActivityTablet.class)) {
			ActivityController<? extends Activity> tab = Robolectric.buildActivity(type).setup();
			Host.waitFor(500, () -> false); // the first run of the tab's refresh timer
			Bundle state = new Bundle();
			// The tab state saved here, with no news loaded, must restore to an empty title and
			// not fail.
			tab.pause().saveInstanceState(state).stop().destroy();
			Activity again = Robolectric.buildActivity(type).setup(state).get();
			assertEquals(type.getSimpleName(), "", text(again, R.id.title));
		}
	}

	@Test
	public void imagesAreCachedClearedPast20AndAFailureShowsThePlaceholder() {
		home();
		// Stops the downloader's "images" work; the next home() starts it again.
		ImageDownloaderTablet.stop("images"); // a stopped downloader starts again with the next home
		HomeActivityTablet home = home();
		// Clearing the cache forces the width-1 picture to be fetched fresh.
		ImageDownloaderTablet.clearCache();
		ImageView one = image(home, 1);
		assertTrue(Host.waitFor(5000, () -> one.getDrawable() != null));
		assertTrue(image(home, 1).getDrawable() instanceof BitmapDrawable);
		// Indices 1 to 20 hold widths 2 to 21; each width gives a distinct URL, so they push the
		// width-1 entry out of a cache holding 20.
		ImageView[] more = new ImageView[21];
		for (int i = 2; i <= 21; i++) {
			more[i - 1] = image(home, i);
		}
		assertTrue(Host.waitFor(10000, () -> more[20].getDrawable() != null));
		ImageView again = image(home, 1);
		// An empty drawable right after the request shows width 1 is no longer cached and must be
		// fetched again.
		assertNull(again.getDrawable());
		assertTrue(Host.waitFor(5000, () -> again.getDrawable() != null));

		ImageView missing = new ImageView(home);
		// A missing picture makes the downloader show the placeholder_largetablet drawable.
		ImageDownloaderTablet.start("http://images.example/onnet/free/la7tgclient/images/none.png", missing, new ProgressBar(home));
		assertTrue(Host.waitFor(5000, () -> missing.getDrawable() != null));
		assertEquals(R.drawable.placeholder_largetablet, shadowOf(missing.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void bannerShowsOnAGroupClickAndCountsTheView() {
		// Clearing the bitmap lets the wait below see the banner being loaded again.
		BannerConfig.getInstance().setBitmap(null);
		FeaturedNewsActivityTablet f = (FeaturedNewsActivityTablet) Host.currentTab(home());
		assertTrue(Host.waitFor(5000, () -> BannerConfig.getInstance().getBitmap() != null));
		Host.waitFor(1000, () -> false);
		ImageView banner = (ImageView) f.findViewById(R.id.iv_banner_image_tablet);
		// Emptying the view means any drawable found afterwards was set by the group click.
		banner.setImageDrawable(null);
		int views = StubServer.getViewCount();
		clickGroup(f.getExpandableListView(), 2);
		assertTrue(Host.waitFor(5000, () -> StubServer.getViewCount() > views));
		assertTrue(banner.getDrawable() instanceof BitmapDrawable);
	}

	// Reads every group through the adapter, not the visible rows, so groups scrolled out of view
	// are counted too.
	private static String labels(ExpandableListView list) {
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			labels.append(text(list.getExpandableListAdapter().getGroupView(i, false, null, list), R.id.tvGroupName)).append('|');
		}
		return labels.toString();
	}

	/** The given news of a group's strip. */
	private static View item(ExpandableListView list, int group, int news) {
		// A group's single child is a strip whose first child holds one view per news; news picks
		// among them.
		ViewGroup strip = (ViewGroup) list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
		return ((ViewGroup) strip.getChildAt(0)).getChildAt(news);
	}

	private static Facebook facebook(FeaturedNewsActivityTablet activity) throws Exception {
		Field field = FeaturedNewsActivityTablet.class.getDeclaredField("facebook");
		field.setAccessible(true);
		return (Facebook) field.get(activity);
	}

	private static void resume(HomeActivityTablet home) {
		// Calling onPause and then onResume is what makes home check its lists again.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
	}

	/** A picture of the image service, asked at the given width, into a new view. */
	private static ImageView image(Activity activity, int width) {
		ImageView view = new ImageView(activity);
		// Fills the eip_url template with a fixed picture URL and the requested width, so the
		// width alone tells the requests apart.
		String url = ConfigDataTablet.eip_url.replace("[image-width]", Integer.toString(width))
				.replace("[encoded-image-url]", "http://images.example/onnet/free/la7tgclient/images/news_1001.png");
		ImageDownloaderTablet.start(url, view, new ProgressBar(activity));
		return view;
	}
}
