package com.facebook.android;

/**
 * Stand-in: an error reported by the Facebook service.
 */
public class FacebookError extends RuntimeException {

	/**
	 * Takes only a message; the SDK's FacebookError also has a constructor taking an error type
	 * and code.
	 */
	public FacebookError(String message) {
		super(message);
	}
}
