/*
 * Static live-stream state. ConfigHandlerTablet fills the flash URLs keyed by section-live id, the
 * RTSP URL, isFlashEnabled and action.
 */
package it.ixdevex.la7tg.tablet.dataTablet;

import java.util.HashMap;
import java.util.Map;

public class LiveTablet {
	public static String liveStatus = "OFF";

	public static Map<String, String> flashUrl = new HashMap<String, String>();
	public static String rtspUrl = "";
	public static boolean isFlashEnabled = false;

	public static String action;
	public static String bannerId;
}
