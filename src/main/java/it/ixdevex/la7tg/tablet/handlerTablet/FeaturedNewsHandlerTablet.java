/*
 * Builds a FeaturedNewsData from a SAX stream. The content-list start tag creates it from its
 * appName, version and buildDate attributes, and in-depth-list gives it a fresh news vector. Each
 * in-depth element opens a news item, its child end tags fill that item, and its own end tag
 * commits it. The content-list element must come first, because every other branch dereferences
 * featuredNewsData.
 */
package it.ixdevex.la7tg.tablet.handlerTablet;

import it.ixdevex.la7tg.tablet.dataTablet.FeaturedNewsData;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FeaturedNewsHandlerTablet extends DefaultHandler {

	protected static final String TAG = "FeaturedNewsHandlerTablet";
	private String currentValue = null;
	private FeaturedNewsData featuredNewsData = null;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Reset at every start tag, so an end tag sees only the text read since the latest start
		// tag, which is the whole text of a leaf element.
		currentValue = "";

		// localName is matched here, so the parser has to report local names, which SAX does only
		// when it is namespace-aware.
		if (localName.equals("content-list")) {
			featuredNewsData = new FeaturedNewsData(attributes.getValue("appName"),
					attributes.getValue("version"),
					attributes.getValue("buildDate"));
		} 
		else if (localName.equals("in-depth-list")) {
			featuredNewsData.newsVector= new Vector<>();
		} 
		else if (localName.equals("in-depth")) {
			featuredNewsData.createNews(attributes.getValue("id"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("breaking-news")) {
			featuredNewsData.breakingNews = currentValue;
		}
		else if (localName.equals("title")) {
			featuredNewsData.addTitle(currentValue);
		} 
		else if (localName.equals("half-title")) {
			featuredNewsData.addHalfTitle(currentValue);
		} 
		else if (localName.equals("description")) {
			featuredNewsData.addDescription(currentValue);
		}
		else if (localName.equals("pub-date")) {
			featuredNewsData.addPubDate(currentValue);
		}
		else if (localName.equals("category")) {
			featuredNewsData.addCategory(currentValue);
		} 
		else if (localName.equals("thumbnail")) {
			featuredNewsData.addThumbnail(currentValue);
		}
		else if (localName.equals("others-mobile-url")) {
			featuredNewsData.addVideo(currentValue);
		} 

		else if (localName.equals("in-depth")) {
			featuredNewsData.addNews();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		String theString = new String(ch, start, length);
		// SAX may split one text node over several calls, so chunks are appended rather than
		// assigned.
		currentValue += theString;
	}
	
	public FeaturedNewsData getData() {
		return featuredNewsData;
	}

}
