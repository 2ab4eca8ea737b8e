/*
 * Supplies the device's side of running the app under Robolectric. launch takes an activity
 * through its whole start, launchNext follows the last start request an activity made, and waitFor
 * drains the paused main looper between real sleeps so that background work can post back.
 * serveEdited publishes to StubServer an edited copy of a file under stubs/data. Tests usually
 * launch an activity, wait for a request or a dialog, then call launchNext.
 */
package it.ixdevex.la7tg.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;

import it.ixdevex.la7tg.stubs.StubServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * The host's part of running the app: the main looper, the background tasks, and the activities
 * the app starts.
 */
public final class Host {

	/** The address path of the config that SplashScreen downloads. */
	public static final String CONFIG = "/onnet/free/la7tgclient/config/config_la7tgclient_Android_5.0_google.xml";

	private Host() {
	}

	/** Serves the document of stubs/data at path with each (from, to) pair of texts replaced. */
	public static void serveEdited(String path, String... pairs) throws IOException {
		// The path is resolved against the working directory, which must therefore contain
		// stubs/data.
		String text = new String(Files.readAllBytes(Paths.get("stubs/data" + path)), StandardCharsets.UTF_8);
		// pairs is read two at a time, and each replacement sees the result of the ones before; an
		// odd count makes pairs[i + 1] throw on the last entry.
		for (int i = 0; i < pairs.length; i += 2) {
			// An absent from-text fails at once, so an edit that no longer matches the file cannot
			// leave the document unchanged without notice.
			if (!text.contains(pairs[i])) {
				throw new IllegalArgumentException("not in " + path + ": " + pairs[i]);
			}
			text = text.replace(pairs[i], pairs[i + 1]);
		}
		StubServer.putDocument(path, text.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper until the condition holds or the time (ms) runs out; returns the condition. */
	public static boolean waitFor(long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Runs every task posted to the main looper so far, including results posted back from
			// background threads, before the condition is tested.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			// The time is checked after the condition, so the condition is tried at least once
			// even for millis 0; with a condition that never holds, the call just runs the looper
			// for the given time.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// A real sleep gives background threads time to finish and post back.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller and reports the condition as not met.
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** Starts an activity as the system does: created, started, resumed and visible. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Launches the activity that the given one asked for last, or returns null when it asked for none. */
	public static Activity launchNext(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A request without a component cannot be turned into a class here and counts as none;
		// getNextStartedActivity has already taken the request off the list either way.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity of the current tab. */
	public static Activity currentTab(TabActivity home) {
		return home.getCurrentActivity();
	}
}
