/*
 * Reads a banner description from XML into a TimBanner: width, height, image URI, two further
 * media URIs and a click destination. Each wanted element has a flag and a StringBuilder;
 * startElement raises the flag and makes a fresh builder, characters appends to the builder of the
 * first raised flag, and endElement lowers the flag and copies the text onto the banner. The
 * static parse method wires a namespace-aware reader to a new handler and returns the banner once
 * parsing stops.
 */
package it.ixdevex.la7tg.smartphone.handler;

import android.util.Log;

import it.ixdevex.la7tg.smartphone.data.TimBanner;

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

public class TimBannerHandler extends DefaultHandler {

    /**
     * This handler's banner, created when a response element starts; parse returns it.
     */
    private TimBanner banner;
    /**
     * One flag per wanted element; while elements do not nest, at most one is true.
     */
    private  boolean isWidth=false;
    private  boolean isHeight=false;
    private  boolean isMediaUri=false;
    private  boolean isCount=false;
    private  boolean isDiscount=false;
    private  boolean isdestination=false;
    private  StringBuilder width;
    private  StringBuilder height;
    private  StringBuilder mediaUri;
    private  StringBuilder count;
    private  StringBuilder discount;
    private  StringBuilder destination;
    /**
     * True from any opening tag until the next closing tag, so text that follows a child's end tag
     * inside its parent is ignored.
     */
    private boolean currentElement=false;



    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
           currentElement=true;
             // The response element is matched by local name, the others by qualified name: width
             // and height only with the ns2 prefix, the URI elements only with no prefix.
             if(localName.equals("response"))
                 banner=new TimBanner();
        else if (qName.equals("ns2:width"))
        {
            isWidth=true;
            width=new StringBuilder();
        }
        else if(qName.equals("ns2:height"))
        {
            isHeight=true;
            height=new StringBuilder();
        }
        else if(qName.equals("mediaUri"))
        {
            isMediaUri=true;
            mediaUri=new StringBuilder();
        }
        else if(qName.equals("countMediaUri"))
        {
            isCount=true;
            count=new StringBuilder();
        }
        else if(qName.equals("discountMediaUri"))
        {
            isDiscount=true;
            discount=new StringBuilder();
        }
        else if(qName.equals("mediaClickDestinationUri"))
        {
            isdestination=true;
            destination=new StringBuilder();
        }
        }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
         if(currentElement)
          {
              // The else-if chain sends text to the first raised flag only, checked in the order
              // width, height, media, count, discount, destination.
              if(isWidth)
                  width.append(new String(ch,start,length));
              else if(isHeight)
                  height.append(new String(ch,start,length));
              else if(isMediaUri)
                  mediaUri.append(new String(ch,start,length));
              else if(isCount)
                  count.append(new String(ch,start,length));
              else if(isDiscount)
                  discount.append(new String(ch,start,length));
              else if(isdestination)
                  destination.append(new String(ch,start,length));
          }

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        currentElement=false;
        if (qName.equals("ns2:width"))
        {
            isWidth=false;
            // Integer.parseInt accepts only an optionally signed run of digits, so surrounding
            // whitespace or an empty element throws NumberFormatException, which parse does not
            // catch.
            banner.setWidth(Integer.parseInt(width.toString()));
            Log.d("WIDTH", String.valueOf(banner.getWidth()));
        }
        else if(qName.equals("ns2:height"))
        {
            isHeight=false;
            banner.setHeight(Integer.parseInt(height.toString()));
            Log.d("HEIGHT", String.valueOf(banner.getHeight()));
        }
        else if(qName.equals("mediaUri"))
        {
            isMediaUri=false;
            banner.setBannerImage(mediaUri.toString());
        }
        else if(qName.equals("countMediaUri"))
        {
            isCount=false;
            banner.setCountUri(count.toString());
        }
        else if(qName.equals("discountMediaUri"))
        {
            isDiscount=false;
            banner.setDiscountUri(discount.toString());
        }
        else if(qName.equals("mediaClickDestinationUri"))
        {
            isdestination=false;
            banner.setBannerLink(destination.toString());
        }

    }

    /**
     * Parses the stream and returns its banner: null if this stream had no response element.
     * Parse errors are caught silently, so the caller gets whatever fields were set before the
     * failure.
     */
    public static TimBanner parse(InputStream is)
    {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Namespace awareness fills in localName, which the response check relies on.
        spf.setNamespaceAware(true);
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
        TimBannerHandler handler = new TimBannerHandler();
        xr.setContentHandler(handler);
        // parse the input
        try
        {
            xr.parse(new InputSource(is));
        }
        catch (IOException | SAXException ex) {

        }
        // Returns the field as it stands; a second response element would have replaced the banner
        // with a fresh one.
        return handler.banner;
    }
}
