/*
 * Holds the parsed application configuration as public static fields, so the whole app reads one
 * shared copy. ConfigHandlerTablet writes them during a parse. Section name attributes go into the
 * upper-case fields, and element text goes into the URL and value strings. Entries go into the
 * maps, vectors and lists. Nothing here synchronizes access, and a later parse overwrites values
 * it reaches.
 */
package it.ixdevex.la7tg.tablet.dataTablet;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ConfigDataTablet {
	/***** CONFIG *****/
	public static String appName = "";
	public static String appVersion = "";
	public static String mobileFamily = "";
	public static String buildDate = "";

	/**
	 * Each of these gets the name attribute of the section whose id matches the field name.
	 * LA7TG_LIVE comes from id LA7TG_Live, and LA7TG_BANNER is set only by a banner section named
	 * Banner.
	 */
	public static String LA7TG_VERSIONING = "";
	public static String LA7TG_PROMOMSG = "";
	public static String BILLING_MECHANISM = "";
	public static String LA7TG_INFOCOSTI = "";
	public static String LA7TG_BILLING = "";
	public static String LA7TG_PROVISIONING = "";
	public static String LA7TG_EIP = "";
	public static String LA7TG_CONTENTS = "";
	public static String LA7TG_ERRORS = "";
	public static String LA7TG_MESSAGES = "";
	public static String LA7TG_CATEGORIES = "";
	public static String LA7TG_BANNER = "";
	public static String LA7TG_LIVE = "";
	public static String LA7TG_CUSTOM_ACTIONS = "";
	public static String LA7TG_SOCIAL = "";

	public static String is_old_version_link = "";
	public static String is_old_version = "";
	public static String LA7TG_PROMOMSG_version = "";
	public static String BILLING_MECHANISM_value = "";
	public static String infocosti = "";

	public static String check_user_state = "";
	public static String subscribe_user = "";
	public static String unsubscribe_user = "";

	public static String customer_type_url = "";
	public static String subscription_info_url = "";
	public static String activate_url = "";
	public static String trace_customer_url = "";
	public static String unsubscribe_customer_url = "";

	public static String eip_url = "";

	public static String baseurl_video = "";
	public static String in_depth_list_url = "";
	public static String news_list_url = "";
	public static String uncut_edition_list_url = "";

	/**
	 * Starts empty but is replaced with a new map each time an LA7TG_ERRORS section opens. Keys
	 * are element ids, or "key" when the element has no id.
	 */
	public static HashMap<String, String> errors = new HashMap<String, String>();
	public static String old_version_alert_title = "";

	public static HashMap<String, String> messages;

	/**
	 * Filled in step with categoriesLabel, one entry per section-categories element, so index i of
	 * both vectors is the same category. Both stay null until LA7TG_CATEGORIES is seen.
	 */
	public static Vector<String> categoriesId;
	public static Vector<CharSequence> categoriesLabel;

	public static String adv_tim_url = "";
	public static String xml_url = "";
	public static boolean isAdvActive = false;
	public static String bannerTimer = "2";
	public static List<BannerTablet> banners;
	public static List<SocialNetworkTablet> social_network;
	
	//TABLET
    public static String defaultContentUrl = "";
	public static String defaultViewNotificationUrl = "";
	public static String defaultClickNotificationUrl = "";
    

}
