package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Stand-in for the Facebook sign-in and feed dialog (no network): authorize signs in a local
 * session, dialog keeps what it was asked to post, and both report success to the listener.
 */
public class Facebook {

	public static final int FORCE_DIALOG_AUTH = -1;

	/** Length of a local session, in milliseconds. */
	private static final long SESSION_LENGTH = 60L * 60 * 1000;

	private final String appId;
	private String accessToken;
	private long accessExpires;
	private String lastAction;
	private Bundle lastParameters;
	private DialogListener lastListener;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/** True while a token is set and not expired (an expiry of 0 never expires). */
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/**
	 * Opens nothing and ignores the activity, permissions and code, unlike the SDK, which signs in
	 * interactively; here a local token valid one hour is set and onComplete runs at once.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		lastListener = listener;
		accessToken = appId + "-" + Long.toHexString(System.nanoTime());
		accessExpires = System.currentTimeMillis() + SESSION_LENGTH;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		lastAction = action;
		lastParameters = parameters;
		lastListener = listener;
		// Shows no dialog, unlike the SDK; onComplete gets an empty Bundle at once.
		listener.onComplete(new Bundle());
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}

	/** The action of the last dialog, for tests. */
	public String getLastAction() {
		return lastAction;
	}

	/** The parameters of the last dialog, for tests. */
	public Bundle getLastParameters() {
		return lastParameters;
	}

	/** The listener of the last call, so a test can report an error or a cancel through it. */
	public DialogListener getLastListener() {
		return lastListener;
	}

	public static interface DialogListener {

		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
