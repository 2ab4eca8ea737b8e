/*
 * Static live-stream settings shared across the app; ConfigHandler stores the action id, the RTSP
 * URL, one Flash URL per live id and the Flash enable flag here.
 */
package it.ixdevex.la7tg.smartphone.data;

import java.util.HashMap;
import java.util.Map;

public class Live {
  
  public static String action;
  public static String rtspUrl = "";
  public static String liveStatus;
  public static String bannerId;
  public static Map<String, String> flashUrl = new HashMap<String, String>();
  public static boolean isFlashEnabled = false;
}
