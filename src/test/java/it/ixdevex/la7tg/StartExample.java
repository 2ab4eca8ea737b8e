/*
 * Drives the app from SplashScreen through every activity it asks for, for up to twenty seconds or
 * until an alert dialog has been created, then prints the foreground activity with its current
 * tab, any dialog still showing, and the rows of every list on screen. start() hands each launched
 * activity to Host.launchNext, so the chain follows the app's own start requests. printLists walks
 * the view tree and passes each row view to texts, which gathers the row's visible texts in layout
 * order. The tablet screen must be set before the first launch, since only the qualifiers differ
 * between the two runs.
 */
package it.ixdevex.la7tg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import it.ixdevex.la7tg.host.Host;
import it.ixdevex.la7tg.host.HostShadows;
import it.ixdevex.la7tg.stubs.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as its users do (see README): the stand-in server, then SplashScreen on a phone or a
 * tablet screen (-Dscreen=phone|tablet); the host runs the app for a bounded time and prints what is on
 * screen. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostShadows.PassTabHost.class, HostShadows.PassTabSpec.class, HostShadows.PassTabActivity.class,
		HostShadows.PassActivityGroup.class, HostShadows.NoSandbox.class})
public class StartExample {

	@Test
	public void start() {
		StubServer.start();
		if ("tablet".equals(System.getProperty("screen"))) {
			// These qualifiers give the same 1280x800dp landscape mdpi screen that the tablet
			// tests in StartTest configure.
			RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land-mdpi");
		}
		Activity foreground = Host.launch(SplashScreen.class, new Intent());
		long end = System.currentTimeMillis() + 20000;
		// The loop also stops at the first alert dialog, which is where an unpaid user's run ends.
		while (System.currentTimeMillis() < end && ShadowAlertDialog.getLatestAlertDialog() == null) {
			// A condition that never holds makes waitFor simply run the main looper for 500 ms, so
			// background downloads can post their results before the next start request is read.
			Host.waitFor(500, () -> false);
			// launchNext returns null while the current activity has asked for nothing new, so
			// foreground keeps the last activity launched.
			Activity next = Host.launchNext(foreground);
			if (next != null) {
				foreground = next;
			}
		}
		// One more second of looper time lets the final screen fill its lists before anything is
		// printed.
		Host.waitFor(1000, () -> false);
		// For a TabActivity the lists live in the current tab's activity rather than in the tab
		// host's window, so that activity's views are printed.
		Activity shown = foreground instanceof TabActivity ? Host.currentTab((TabActivity) foreground) : foreground;
		System.out.println("== Foreground activity: " + foreground.getClass().getSimpleName()
				+ (shown != foreground ? " (tab: " + shown.getClass().getSimpleName() + ")" : ""));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog also returns a dialog that has been dismissed, so isShowing keeps
		// those out.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		}
		printLists(shown.getWindow().getDecorView());
	}

	// Depth-first search: a list backed by an adapter is printed and not descended into, because
	// its rows are asked of the adapter again; any other ViewGroup is searched child by child.
	private static void printLists(View view) {
		if (view instanceof ExpandableListView) {
			ExpandableListView list = (ExpandableListView) view;
			ExpandableListAdapter adapter = list.getExpandableListAdapter();
			// A null adapter yields no groups, and children are printed only for expanded groups,
			// as on screen.
			for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
				System.out.println("== Group: " + texts(adapter.getGroupView(g, false, null, list)));
				if (list.isGroupExpanded(g)) {
					for (int c = 0; c < adapter.getChildrenCount(g); c++) {
						System.out.println("   " + texts(adapter.getChildView(g, c, false, null, list)));
					}
				}
			}
		} else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() instanceof ListAdapter) {
			AdapterView<?> list = (AdapterView<?>) view;
			ListAdapter adapter = (ListAdapter) list.getAdapter();
			System.out.println("== List " + view.getResources().getResourceEntryName(view.getId()) + ":");
			for (int i = 0; i < adapter.getCount(); i++) {
				// Each row is built fresh with no convertView, so even rows scrolled out of view
				// are printed.
				System.out.println("   " + texts(adapter.getView(i, null, list)));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printLists(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	// Returns the trimmed text of every visible, non-empty TextView under the view, in child
	// order; a TextView's own children are not searched, and a hidden ViewGroup is still entered.
	// For a row with a visible title "A" and an empty date view, the result is [A].
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().trim());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
