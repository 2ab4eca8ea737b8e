package com.facebook.android;

/**
 * Stand-in: an error of the Facebook dialog (for example a failed connection).
 */
public class DialogError extends Throwable {

	/**
	 * Takes only a message, unlike the SDK's DialogError, which also takes an error code and
	 * failing URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
