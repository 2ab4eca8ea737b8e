/*
 * Builds one FlashNewsData from a SAX parse of a news list. Opening tags create the data object,
 * its vector or a new news entry, text is buffered, and closing tags store that text on the
 * current entry. A content-list tag must open before news-list or news, since those write into the
 * object it creates.
 */
package it.ixdevex.la7tg.smartphone.handler;

import android.text.Html;

import it.ixdevex.la7tg.smartphone.data.FlashNewsData;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FlashNewsHandler extends DefaultHandler {
	
	private FlashNewsData flashNewsData = null;
	private String currentValue = null;

	@Override
	public void startElement(String uri, String localName, String qName,
							 Attributes attributes) {
		
		// Cleared on each opening tag, so only text inside the innermost element reaches
		// endElement.
		currentValue = "";
		
		if (localName.equals("content-list")) {
			flashNewsData = new FlashNewsData(attributes.getValue("appName"), attributes.getValue("version"), attributes.getValue("buildDate"));
		} else if (localName.equals("news-list")) {
			flashNewsData.newsVector = new Vector<>();
		} else if (localName.equals("news")) {
			flashNewsData.createNews(attributes.getValue("id"));
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals("title")) {
			// Only the title goes through Html.fromHtml, which turns markup and entities into
			// plain text, e.g. "A &amp; B" becomes "A & B"; the other fields are stored as
			// received.
			flashNewsData.addTitle(Html.fromHtml(currentValue).toString());
		} else if (localName.equals("subtitle")) {
			flashNewsData.addSubTitle(currentValue);
		} else if (localName.equals("news-text")) {
			flashNewsData.addText(currentValue);
		} else if (localName.equals("pub-date")) {
			flashNewsData.addPubDate(currentValue);
		} else if (localName.equals("news")) {
			// Ends the entry begun by the matching news start tag.
			flashNewsData.addNews();
		}
		
    }
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String theString = new String(ch, start, length);
		currentValue += theString;
	}
	
	public FlashNewsData getData() {
		return flashNewsData;
	}
}
