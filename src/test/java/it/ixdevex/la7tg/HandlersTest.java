/*
 * Robolectric tests that run the app's SAX handlers over the stored XML files under DATA and check
 * the static fields they fill. The config file fills ConfigData, ConfigDataTablet, Live and
 * LiveTablet, the content lists fill the news data, and an inline ad response fills a TimBanner.
 * Because the handlers write static state, each assertion reads what the latest parse wrote, so
 * every test parses immediately before it asserts. The last test covers the image caches'
 * eviction, after which evicted values can still be read, and the decoding of cached bytes into
 * bitmaps.
 */
package it.ixdevex.la7tg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.smartphone.data.FeaturedNewsData;
import it.ixdevex.la7tg.smartphone.data.FlashNewsData;
import it.ixdevex.la7tg.smartphone.data.LatestNewsData;
import it.ixdevex.la7tg.smartphone.data.Live;
import it.ixdevex.la7tg.smartphone.data.TimBanner;
import it.ixdevex.la7tg.smartphone.handler.ConfigHandler;
import it.ixdevex.la7tg.smartphone.handler.FeaturedNewsHandler;
import it.ixdevex.la7tg.smartphone.handler.FlashNewsHandler;
import it.ixdevex.la7tg.smartphone.handler.LatestNewsHandler;
import it.ixdevex.la7tg.smartphone.handler.TimBannerHandler;
import it.ixdevex.la7tg.smartphone.util.ImageCache;
import it.ixdevex.la7tg.tablet.dataTablet.ConfigDataTablet;
import it.ixdevex.la7tg.tablet.dataTablet.LiveTablet;
import it.ixdevex.la7tg.tablet.handlerTablet.ConfigHandlerTablet;
import it.ixdevex.la7tg.tablet.handlerTablet.FeaturedNewsHandlerTablet;
import it.ixdevex.la7tg.tablet.handlerTablet.LatestNewsHandlerTablet;
import it.ixdevex.la7tg.tablet.utilTablet.ImageCacheTablet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** The handlers on the served documents of stubs/data, and the image caches. */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest {

	/**
	 * A relative path, so the tests must run with the module directory as the working directory.
	 */
	private static final String DATA = "stubs/data/onnet/free/la7tgclient/";

	/** Parses as the app does: a namespace-aware SAX parser. */
	static <T extends DefaultHandler> T parse(String path, T handler) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Namespace awareness changes what the localName argument holds in the handler callbacks,
		// so it must match the app's setting.
		spf.setNamespaceAware(true);
		XMLReader xr = spf.newSAXParser().getXMLReader();
		xr.setContentHandler(handler);
		try (InputStream is = new FileInputStream(DATA + path)) {
			xr.parse(new InputSource(is));
		}
		return handler;
	}

	@Test
	public void configHandlerReadsThePhoneSections() throws Exception {
		parse("config/config_la7tgclient_Android_5.0_google.xml", new ConfigHandler());
		assertEquals("1", ConfigData.BILLING_MECHANISM_value);
		assertEquals("0", ConfigData.is_old_version);
		// The link is checked by its suffix only, so the host used by the stub data can change
		// without breaking the test.
		assertTrue(ConfigData.is_old_version_link.endsWith("/store/la7tg.html"));
		assertEquals("Nuova versione", ConfigData.old_version_alert_title);
		// containsAll lets the config define more error codes than these four.
		assertTrue(ConfigData.errors.keySet().containsAll(java.util.Arrays.asList("ERR001", "ERR002", "ERR003", "ERR004")));
		assertTrue(ConfigData.messages.get("SUBS001").startsWith("Per vedere notizie"));
		assertTrue(ConfigData.messages.get("infocosti").startsWith("<html>"));
		assertEquals("101", ConfigData.categoriesId.get(0));
		// Labels are compared through toString, so categoriesLabel entries need not be Strings.
		assertEquals("News Principali", ConfigData.categoriesLabel.get(0).toString());
		// The stored config holds exactly three categories and one banner; adding one to the data
		// file breaks these counts.
		assertEquals(3, ConfigData.categoriesId.size());
		assertEquals(1, ConfigData.banners.size());
		assertEquals("In diretta: il telegiornale della sera", ConfigData.banners.get(0).getTitle());
		assertTrue(ConfigData.isAdvActive);
		assertEquals("http://config.example/onnet/free/adv/request", ConfigData.adv_tim_url);
		assertTrue(ConfigData.xml_url.endsWith("request-smartphone.xml"));
		// The rtsp address keeps its [Coverage] token as read from the file.
		assertEquals("http://config.example/onnet/free/la7tgclient/live/rtsp/[Coverage]", Live.rtspUrl);
		assertEquals("http://config.example/onnet/free/la7tgclient/live/flash/gprs", Live.flashUrl.get("live_gprs"));
		assertTrue(Live.isFlashEnabled);
	}

	@Test
	public void configHandlerTabletReadsTheTabletSections() throws Exception {
		// The same file parsed by the tablet handler, which fills the separate ConfigDataTablet
		// and LiveTablet fields, including defaultViewNotificationUrl, which the phone test does
		// not check.
		parse("config/config_la7tgclient_Android_5.0_google.xml", new ConfigHandlerTablet());
		assertEquals("1", ConfigDataTablet.BILLING_MECHANISM_value);
		assertEquals("Connessione non disponibile. Controlla la rete e riprova.", ConfigDataTablet.errors.get("ERR001"));
		assertTrue(ConfigDataTablet.messages.containsKey("CFG001"));
		assertEquals("Politica", ConfigDataTablet.categoriesLabel.get(1).toString());
		assertEquals("live", ConfigDataTablet.banners.get(0).getId());
		assertTrue(ConfigDataTablet.xml_url.endsWith("request-tablet.xml"));
		assertTrue(ConfigDataTablet.isAdvActive);
		assertEquals("http://config.example/onnet/free/adv/count?banner=default", ConfigDataTablet.defaultViewNotificationUrl);
		assertEquals("http://config.example/onnet/free/la7tgclient/live/rtsp/[Coverage]", LiveTablet.rtspUrl);
		assertEquals("http://config.example/onnet/free/la7tgclient/live/flash/120", LiveTablet.flashUrl.get("live_120"));
		assertTrue(LiveTablet.isFlashEnabled);
	}

	@Test
	public void configHandlerTurnsAdvertisingOffUnlessTheStatusIsOne() throws Exception {
		// The file text is edited in memory so that only the banner-params status changes from 1
		// to 0. The searched attribute text must match the file exactly, or replace changes
		// nothing and the assertion fails.
		String config = new String(Files.readAllBytes(new File(DATA + "config/config_la7tgclient_Android_5.0_google.xml").toPath()), StandardCharsets.UTF_8)
				.replace("<banner-params status=\"1\"/>", "<banner-params status=\"0\"/>");
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		XMLReader xr = spf.newSAXParser().getXMLReader();
		xr.setContentHandler(new ConfigHandler());
		// Parsed from bytes instead of through parse(), which only reads files under DATA.
		xr.parse(new InputSource(new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8))));
		assertFalse(ConfigData.isAdvActive);
	}

	@Test
	public void newsHandlersReadTheLists() throws Exception {
		// getData returns the object the handler built; the featured, flash and latest handlers
		// each build their own data type.
		FeaturedNewsData featured = parse("contents/in-depth-list_101.xml", new FeaturedNewsHandler()).getData();
		assertEquals("Maltempo al Nord, allerta gialla in tre regioni", featured.newsVector.get(0).title);
		assertEquals("1001", featured.newsVector.get(0).video);
		assertTrue(featured.breakingNews.startsWith("Ultim'ora"));
		assertEquals("03.11.2025 12:30", featured.newsVector.get(2).pubDate);

		FlashNewsData flash = parse("contents/news-list.xml", new FlashNewsHandler()).getData();
		assertEquals("Borsa, chiusura in rialzo", flash.newsVector.get(0).title);
		assertEquals("03.11.2025 12:50", flash.newsVector.get(2).pubDate);

		LatestNewsData latest = parse("contents/uncut-edition-list.xml", new LatestNewsHandler()).getData();
		// issues is a vector of news lists, one per edition, and issuesLabelVector holds the
		// matching label at the same index, so get(0).get(1) is the second news of the first
		// edition.
		assertEquals(2, latest.issues.size());
		assertEquals("Edizione delle 13.30", latest.issuesLabelVector.get(1).toString());
		assertEquals("TG delle 20.00 - seconda parte", latest.issues.get(0).get(1).title);
		// The uncut-edition list also sets the static live status and banner id, which the live
		// screens read.
		assertEquals("ON", Live.liveStatus);
		assertEquals("live", Live.bannerId);

		assertEquals("Maltempo al Nord, allerta gialla in tre regioni",
				parse("contents/in-depth-list_101.xml", new FeaturedNewsHandlerTablet()).getData().newsVector.get(0).title);
		// Only the tablet handler's effect on LiveTablet is checked here, not its returned data.
		parse("contents/uncut-edition-list.xml", new LatestNewsHandlerTablet());
		assertEquals("ON", LiveTablet.liveStatus);
		assertEquals("live", LiveTablet.bannerId);
	}

	@Test
	public void timBannerHandlerReadsAnAdResponse() {
		// In the inline response, width and height carry a namespace prefix while the address
		// elements have none, so the parse is checked on both kinds of element.
		String response = "<response xmlns:ns2=\"urn:x\"><ad><ns2:width>320</ns2:width><ns2:height>50</ns2:height>"
				+ "<mediaUri>http://images.example/b.png</mediaUri><countMediaUri>http://config.example/count</countMediaUri>"
				+ "<discountMediaUri>http://config.example/discount</discountMediaUri>"
				+ "<mediaClickDestinationUri>http://config.example/landing</mediaClickDestinationUri></ad></response>";
		// TimBannerHandler.parse takes a stream and returns the banner directly, with no handler
		// instance to create.
		TimBanner banner = TimBannerHandler.parse(new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8)));
		assertEquals(320, banner.getWidth());
		assertEquals(50, banner.getHeight());
		assertEquals("http://images.example/b.png", banner.getBannerImage());
		assertEquals("http://config.example/count", banner.getCountUri());
		assertEquals("http://config.example/landing", banner.getBannerLink());
	}

	@Test
	public void imageCacheKeepsTheLeastRecentlyUsedImageInTheSoftMap() throws Exception {
		byte[] png = Files.readAllBytes(new File(DATA + "images/news_1001.png").toPath());
		// Capacity 2 with a 50-minute expiry, so the third put has to evict one of the first two
		// entries.
		ImageCache cache = new ImageCache("test", 2, 50);
		cache.put("a", png);
		cache.put("b", png);
		// Reading a marks it as recently used, so the put of c evicts b instead of a.
		cache.getValFromCache("a");
		cache.put("c", png);
		assertEquals(2, cache.size());
		// b has left the main map yet getValFromCache still returns it, so eviction keeps the
		// value in a second store; clear() empties that store too.
		assertFalse(cache.containsKey("b"));
		assertNotNull(cache.getValFromCache("b"));
		Bitmap bitmap = cache.getBitmapFromCache("a");
		// Bitmap equality is identity, so the widths are compared to check that the cached bytes
		// decode to the same image.
		assertEquals(BitmapFactory.decodeByteArray(png, 0, png.length).getWidth(), bitmap.getWidth());
		assertNull(cache.getBitmapFromCache("missing"));
		cache.clear();
		assertNull(cache.getValFromCache("b"));

		// With capacity 1, putting b evicts a, which can still be decoded afterwards.
		ImageCacheTablet tabletCache = new ImageCacheTablet("test", 1, 50);
		tabletCache.put("a", png);
		tabletCache.put("b", png);
		assertFalse(tabletCache.containsKey("a"));
		assertNotNull(tabletCache.getBitmapFromCache("a"));
	}
}
