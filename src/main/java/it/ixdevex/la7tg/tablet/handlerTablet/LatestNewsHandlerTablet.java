/*
 * Builds a LatestNewsDataTablet from a SAX stream with three levels. uncut-edition-list creates
 * the issue collection, and each group starts a labelled set of issues that its end tag commits.
 * Each uncut-edition inside a group opens an issue, title, thumbnail and others-mobile-url fill
 * it, and its end tag commits it. The list element also writes its live-status and banner-id
 * attributes to static fields of LiveTablet, so those values outlive this handler.
 */
package it.ixdevex.la7tg.tablet.handlerTablet;

import it.ixdevex.la7tg.tablet.dataTablet.LatestNewsDataTablet;
import it.ixdevex.la7tg.tablet.dataTablet.LiveTablet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LatestNewsHandlerTablet extends DefaultHandler {

	private String currentValue = null;
	private LatestNewsDataTablet latestNewsData = null;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Cleared at every start tag so each end tag reads only its own element's text.
		currentValue = "";

		if (localName.equals("content-list")) {
			latestNewsData = new LatestNewsDataTablet(attributes.getValue("appName"),
					attributes.getValue("version"),
					attributes.getValue("buildDate"));
		} else if (localName.equals("uncut-edition-list")) {
			// The static LiveTablet fields set here are process-wide: each parse overwrites them,
			// and a list without those attributes sets them to null, because getValue returns null
			// for a missing attribute.
			latestNewsData.createIssues();
			
			//set Live status and banner id
			LiveTablet.liveStatus = attributes.getValue("live-status");
            LiveTablet.bannerId = attributes.getValue("banner-id");
		} else if (localName.equals("group")) {
			latestNewsData.createIssuesData();
			latestNewsData.addLabel(attributes.getValue("label"));
		} else if (localName.equals("uncut-edition")) {
			latestNewsData.createIssue(attributes.getValue("id"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (localName.equals("title")) {
			latestNewsData.addTitle(currentValue);
		} else if (localName.equals("thumbnail")) {
			latestNewsData.addThumbnail(currentValue);
		} else if (localName.equals("others-mobile-url")) {
			latestNewsData.addVideo(currentValue);
		} else if (localName.equals("uncut-edition")) {
			latestNewsData.addIssue();
		} else if (localName.equals("group")) {
			latestNewsData.addIssuesData();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		String theString = new String(ch, start, length);
		currentValue += theString;
	}
	
	public LatestNewsDataTablet getData() {
		return latestNewsData;
	}
}
