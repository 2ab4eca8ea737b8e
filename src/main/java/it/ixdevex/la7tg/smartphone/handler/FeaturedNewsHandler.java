/*
 * Builds one FeaturedNewsData from a SAX parse of a content list of in-depth items. startElement
 * resets the text buffer and creates the data object, its news vector or a new entry as tags open;
 * characters appends text; endElement hands the buffered text to the current entry or closes it. A
 * content-list tag has to open first, because every other tag writes into the object it creates,
 * and getData is read only after the parse ends.
 */
package it.ixdevex.la7tg.smartphone.handler;

import it.ixdevex.la7tg.smartphone.data.FeaturedNewsData;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FeaturedNewsHandler extends DefaultHandler {
	
	/**
	 * Null until a content-list element starts; every other tag writes into it.
	 */
	private FeaturedNewsData featuredNewsData = null;
	private String currentValue = null;

	@Override
	public void startElement(String uri, String localName, String qName,
							 Attributes attributes) {
		
		// Reset on every opening tag, so a parent's text is dropped once a child starts and only
		// leaf text reaches endElement.
		currentValue = "";
		
		if (localName.equals("content-list")) {
			featuredNewsData = new FeaturedNewsData(attributes.getValue("appName"), attributes.getValue("version"), attributes.getValue("buildDate"));
		} else if (localName.equals("in-depth-list")) {
			featuredNewsData.newsVector = new Vector<>();
		} else if (localName.equals("in-depth")) {
			featuredNewsData.createNews(attributes.getValue("id"));
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals("breaking-news")) {
			featuredNewsData.breakingNews = currentValue;
		} else if (localName.equals("title")) {
			featuredNewsData.addTitle(currentValue);
		} else if (localName.equals("half-title")) {
			featuredNewsData.addHalfTitle(currentValue);
		} else if (localName.equals("description")) {
			featuredNewsData.addDescription(currentValue);
		} else if (localName.equals("pub-date")) {
			featuredNewsData.addPubDate(currentValue);
		} else if (localName.equals("category")) {
			featuredNewsData.addCategory(currentValue);
		} else if (localName.equals("thumbnail")) {
			featuredNewsData.addThumbnail(currentValue);
		} else if (localName.equals("others-mobile-url")) {
			featuredNewsData.addVideo(currentValue);
		} else if (localName.equals("in-depth")) {
			// Closing in-depth commits the entry built since its opening tag.
			featuredNewsData.addNews();
		}
		
    }
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String theString = new String(ch, start, length);
		// SAX may split one text node over several calls, so the pieces are joined rather than
		// replaced.
		currentValue += theString;
	}
	
	public FeaturedNewsData getData() {
		return featuredNewsData;
	}
}
