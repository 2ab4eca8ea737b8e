/*
 * Static slots that share parsed flash and latest news, category names and a FeaturedNewsData
 * cache across the app.
 */
package it.ixdevex.la7tg.tablet.dataTablet;

import java.util.HashMap;
import java.util.List;

public class FeaturedNewsTablet {
	public static FlashNewsDataTablet flashNewsData;

	public static LatestNewsDataTablet latestNewsData;

	public static List<String> listCategories;

	public static HashMap<String, FeaturedNewsData> cacheData = null;
}
