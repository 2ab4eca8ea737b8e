/*
 * Builds a LatestNewsData in two levels: groups that hold uncut editions, each edition with a
 * title, thumbnail and video URL. Opening tags create containers, and closing tags commit them
 * from the inside out, the edition first and then its group. Besides the returned data, the
 * uncut-edition-list tag writes the live status and banner id into static fields of Live, so each
 * parse changes state shared beyond this handler.
 */
package it.ixdevex.la7tg.smartphone.handler;

import it.ixdevex.la7tg.smartphone.data.LatestNewsData;
import it.ixdevex.la7tg.smartphone.data.Live;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LatestNewsHandler extends DefaultHandler {
	
	private LatestNewsData latestNewsData = null;
	private String currentValue = null;

	@Override
	public void startElement(String uri, String localName, String qName,
							 Attributes attributes) {
		
		// Text is buffered per element and cleared on each opening tag, so a parent's own text
		// before a child is lost.
		currentValue = "";
		
		if (localName.equals("content-list")) {
			latestNewsData = new LatestNewsData(attributes.getValue("appName"), attributes.getValue("version"), attributes.getValue("buildDate"));
		} else if (localName.equals("uncut-edition-list")) {
			latestNewsData.createIssues();
            // A missing attribute yields null here, overwriting any earlier value.
            Live.liveStatus = attributes.getValue("live-status");
            Live.bannerId = attributes.getValue("banner-id");
		} else if (localName.equals("group")) {
			latestNewsData.createIssuesData();
			// The label is set on the group just created, so it must follow createIssuesData.
			latestNewsData.addLabel(attributes.getValue("label"));
		} else if (localName.equals("uncut-edition")) {
			latestNewsData.createIssue(attributes.getValue("id"));
		}
		
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		if (localName.equals("title")) {
			latestNewsData.addTitle(currentValue);
		} else if (localName.equals("thumbnail")) {
			latestNewsData.addThumbnail(currentValue);
		} else if (localName.equals("others-mobile-url")) {
			latestNewsData.addVideo(currentValue);
		} else if (localName.equals("uncut-edition")) {
			latestNewsData.addIssue();
		} else if (localName.equals("group")) {
			// A group is committed only at its closing tag, after all its editions were added.
			latestNewsData.addIssuesData();
		}
		
    }
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String theString = new String(ch, start, length);
		currentValue += theString;
	}
	
	public LatestNewsData getData() {
		return latestNewsData;
	}
}
