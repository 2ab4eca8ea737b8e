/*
 * Checks where SplashScreen leads on a first start against StubServer. An unpaid phone user gets
 * the subscription dialog, and a subscribed one lands on HomeActivity with LatestNewsActivity as
 * its tab. A missing config gives err001 and an empty one err002, while a tablet reaches
 * HomeActivityTablet, whose featured tab lists its categories with Flash News. Each test launches
 * SplashScreen through Host and runs the main looper until a dialog or a start request appears,
 * then launches or inspects the result. The server is started before every test and reset after
 * it, and each test sets from there only what it needs.
 */
package it.ixdevex.la7tg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import it.ixdevex.la7tg.host.Host;
import it.ixdevex.la7tg.host.HostShadows;
import it.ixdevex.la7tg.smartphone.activity.HomeActivity;
import it.ixdevex.la7tg.smartphone.activity.LatestNewsActivity;
import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.stubs.StubServer;
import it.ixdevex.la7tg.tablet.activityTablet.FeaturedNewsActivityTablet;
import it.ixdevex.la7tg.tablet.activityTablet.HomeActivityTablet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** SplashScreen started as the launcher starts it, on a phone and on a tablet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostShadows.PassTabHost.class, HostShadows.PassTabSpec.class, HostShadows.PassTabActivity.class,
		HostShadows.PassActivityGroup.class, HostShadows.NoSandbox.class})
public class StartTest {

	@Before
	public void startServer() {
		StubServer.start();
	}

	@After
	public void resetServer() {
		StubServer.reset();
	}

	// Gives the message of the most recently created alert dialog, or null while none exists, so
	// that waitFor can poll it.
	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void phoneOffersTheSubscriptionToAnUnpaidUser() {
		Host.launch(SplashScreen.class, new Intent());
		// Ten seconds of looper time bounds the wait for SplashScreen's background download to end
		// in a dialog.
		assertTrue(Host.waitFor(10000, () -> dialogMessage() != null));
		assertTrue(dialogMessage().startsWith("Per vedere notizie e video serve l'abbonamento"));
	}

	@Test
	public void phoneGoesHomeOnTheLatestNewsTabForASubscribedUser() {
		StubServer.setSubscribed(true);
		SplashScreen splash = Host.launch(SplashScreen.class, new Intent());
		// peekNextStartedActivity leaves the request in place, so launchNext can take it on the
		// next line.
		assertTrue(Host.waitFor(10000, () -> shadowOf(splash).peekNextStartedActivity() != null));
		Activity home = Host.launchNext(splash);
		assertTrue(home instanceof HomeActivity);
		assertTrue(Host.currentTab((HomeActivity) home) instanceof LatestNewsActivity);
	}

	@Test
	public void phoneShowsErr001WithoutTheConfigAndErr002ForAnEmptyOne() {
		// A null document makes the config unobtainable, which SplashScreen must report as err001.
		StubServer.putDocument(Host.CONFIG, null);
		SplashScreen splash = Host.launch(SplashScreen.class, new Intent());
		assertTrue(Host.waitFor(10000, () -> dialogMessage() != null));
		assertEquals(splash.getString(R.string.err001), dialogMessage());

		// ConfigData's fields are static and outlive the first launch in this test, so this one is
		// set back before the second run.
		ConfigData.uncut_edition_list_url = "";
		// An empty body, unlike a null one, is served but holds nothing to read, which
		// SplashScreen must report as err002.
		StubServer.putDocument(Host.CONFIG, new byte[0]);
		// The first launch's dialog is still the latest, so the wait is for a different dialog
		// instance rather than for any non-null one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Host.launch(SplashScreen.class, new Intent());
		assertTrue(Host.waitFor(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != before));
		// splash, the first launch's activity, is used here only to resolve the string resource.
		assertEquals(splash.getString(R.string.err002), dialogMessage());
	}

	// On this 1280x800dp landscape screen SplashScreen is expected to start HomeActivityTablet
	// rather than the phone home.
	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void tabletShowsTheHomeWithCategoriesAndFlashNews() {
		SplashScreen splash = Host.launch(SplashScreen.class, new Intent());
		assertTrue(Host.waitFor(15000, () -> shadowOf(splash).peekNextStartedActivity() != null));
		HomeActivityTablet home = (HomeActivityTablet) Host.launchNext(splash);
		// The cast fixes the featured tab as the one open when the tablet home starts.
		FeaturedNewsActivityTablet featured = (FeaturedNewsActivityTablet) Host.currentTab(home);
		ExpandableListView list = featured.getExpandableListView();
		// Half a second of looper time lets the tab fill its adapter before the group count is
		// read.
		Host.waitFor(500, () -> false);
		assertTrue(list.getExpandableListAdapter().getGroupCount() >= 3);
		// Group index 1 is the second group, so the assertion pins Flash News to that position.
		View group = list.getExpandableListAdapter().getGroupView(1, false, null, list);
		assertEquals("Flash News", ((TextView) group.findViewById(R.id.tvGroupName)).getText().toString());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void tabletShowsErr001WhenTheConfigCannotBeHad() {
		StubServer.putDocument(Host.CONFIG, null);
		SplashScreen splash = Host.launch(SplashScreen.class, new Intent());
		assertTrue(Host.waitFor(15000, () -> dialogMessage() != null));
		assertEquals(splash.getString(R.string.err001), dialogMessage());
	}
}
