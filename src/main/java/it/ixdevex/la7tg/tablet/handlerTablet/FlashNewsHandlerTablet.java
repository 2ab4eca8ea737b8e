/*
 * Builds a FlashNewsDataTablet from a SAX stream in the same pattern. content-list creates the
 * object from its attributes, and news-list installs a new vector. Each news element opens an item
 * with its id, the title, subtitle, news-text and pub-date end tags fill it, and the news end tag
 * commits it. Text builds up in currentValue, which each start tag resets.
 */
package it.ixdevex.la7tg.tablet.handlerTablet;

import android.text.Html;

import it.ixdevex.la7tg.tablet.dataTablet.FlashNewsDataTablet;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FlashNewsHandlerTablet extends DefaultHandler {

	private String currentValue = null;
	private FlashNewsDataTablet flashNewsData = null;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		currentValue = "";

		if (localName.equals("content-list")) {
			flashNewsData = new FlashNewsDataTablet(attributes.getValue("appName"),
					attributes.getValue("version"),
					attributes.getValue("buildDate"));
		} else if (localName.equals("news-list")) {
			flashNewsData.newsVector= new Vector<>();
		} else if (localName.equals("news")) {
			flashNewsData.createNews(attributes.getValue("id"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (localName.equals("title")) {
			// Only the title goes through Html.fromHtml, so markup and entities in it become plain
			// text, while the other fields keep their raw text.
			flashNewsData.addTitle(Html.fromHtml(currentValue).toString());
		} else if (localName.equals("subtitle")) {
			flashNewsData.addSubTitle(currentValue);
		} else if (localName.equals("news-text")) {
			flashNewsData.addText(currentValue);
		} else if (localName.equals("pub-date")) {
			flashNewsData.addPubDate(currentValue);
		} else if (localName.equals("news")) {
			flashNewsData.addNews();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		String theString = new String(ch, start, length);
		currentValue += theString;
	}
	
	public FlashNewsDataTablet getData() {
		return flashNewsData;
	}
}
