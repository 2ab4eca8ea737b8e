/*
 * Parses a banner description into a TimBannerTablet with SAX. The static parse method builds a
 * namespace-aware parser, feeds the stream to a fresh handler and returns the banner that the
 * response element created. For each tracked element, the start tag raises its flag and gives it a
 * new StringBuilder, characters appends text to the builder whose flag is up, and the end tag
 * lowers the flag and stores the text on the banner. Width and height are converted to int, and
 * the other four values are kept as strings.
 */
package it.ixdevex.la7tg.tablet.handlerTablet;

import it.ixdevex.la7tg.tablet.dataTablet.TimBannerTablet;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class TimBannerHandlerTablet extends DefaultHandler {

	/**
	 * One flag per tracked element; characters tests them in this order and appends to the first
	 * one that is set.
	 */
	private boolean isWidth = false;
	private boolean isHeight = false;
	private boolean isMediaUri = false;
	private boolean isCount = false;
	private boolean isDiscount = false;
	private boolean isdestination = false;
	/**
	 * This handler's banner, created when a response element starts; parse() returns it.
	 */
	private TimBannerTablet banner;
	private StringBuilder width;
	private StringBuilder height;
	private StringBuilder mediaUri;
	private StringBuilder count;
	private StringBuilder discount;
	private StringBuilder destination;
	/**
	 * True from a start tag until the next end tag, so whitespace between an end tag and the next
	 * start tag is appended nowhere.
	 */
	private boolean currentElement = false;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		currentElement = true;
		// response is matched by local name, while the others are matched by qualified name, so
		// width and height are recognised only with the ns2 prefix and the other four only without
		// a prefix.
		if (localName.equals("response")) {
			banner = new TimBannerTablet();
		} else if (qName.equals("ns2:width")) {
			isWidth = true;
			width = new StringBuilder();
		} else if (qName.equals("ns2:height")) {
			isHeight = true;
			height = new StringBuilder();
		} else  if (qName.equals("mediaUri")) {
			isMediaUri = true;
			mediaUri = new StringBuilder();
		}
		else  if (qName.equals("countMediaUri")) {
			isCount = true;
			count = new StringBuilder();
		}
		else  if (qName.equals("discountMediaUri")) {
			isDiscount = true;
			discount = new StringBuilder();
		}
		else  if (qName.equals("mediaClickDestinationUri")) {
			isdestination = true;
			destination = new StringBuilder();
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (currentElement) {
			if (isWidth) {
				width.append(new String(ch, start, length));
			} else if (isHeight) {
				height.append(new String(ch, start, length));
			} else if (isMediaUri) {
				mediaUri.append(new String(ch, start, length));
			} else if (isCount) {
				count.append(new String(ch, start, length));
			}
			else if(isDiscount){
				discount.append(new String(ch, start, length));
			}
			else if(isdestination){
				destination.append(new String(ch, start, length));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		currentElement = false;
		if (qName.equals("ns2:width")) {
			isWidth = false;
			// parseInt takes the text as it is, so surrounding whitespace or a non-numeric value
			// throws NumberFormatException, which parse does not catch.
			banner.setWidth(Integer.parseInt(width.toString()));
		} else if (qName.equals("ns2:height")) {
			isHeight = false;
			banner.setHeight(Integer.parseInt(height.toString()));
		} else if (qName.equals("mediaUri")) {
			isMediaUri = false;
			banner.setBannerImage(mediaUri.toString());
		}
		else if (qName.equals("countMediaUri")) {
			isCount = false;
			banner.setCountUri(count.toString());
		}
		else if (qName.equals("discountMediaUri")) {
			isDiscount = false;
			banner.setDiscountUri(discount.toString());
		}
		else if (qName.equals("mediaClickDestinationUri")) {
			isdestination = false;
			banner.setBannerLink(destination.toString());
		}
	}

	/**
	 * Returns the banner of this stream. It is null if the stream had no response element; it may
	 * be only partly filled if parsing stopped early.
	 */
	public static TimBannerTablet parse(InputStream is) {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Namespace awareness makes the reader fill localName, which the response check in
		// startElement relies on.
		spf.setNamespaceAware(true);
		// Do not resolve external entities
		try {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}
		SAXParser sp = null;
		try {
			sp = spf.newSAXParser();
		} catch (ParserConfigurationException e) {
		} catch (SAXException e) {
 
		}
		XMLReader xr = null;
		try {
			xr = sp.getXMLReader();
		} catch (SAXException e) {
			 
		}
		// A new handler per call keeps flags and builders from one stream out of the next.
		TimBannerHandlerTablet handler = new TimBannerHandlerTablet();
		xr.setContentHandler(handler);

		// Parse the xml-data from the stream.
		try {
			xr.parse(new InputSource(is));
		} catch (IOException e) {
		} catch (SAXException e) {
		}
		
		return handler.banner;
	}
}
