package it.ixdevex.la7tg.smartphone.handler;

import it.ixdevex.la7tg.smartphone.data.TimBanner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Each handler holds one TimBanner, so repeated getBanner calls refill and return the same
 * instance.
 */
public class BannerHandler {
  
  private TimBanner banner;

  //ctor
  public BannerHandler() {
    this.banner = new TimBanner();
  }
  
  /**
   * Legge l'XML del banner dallo stream e restituisce il banner valorizzato.
   * @param inputStream
   * @return il banner
   */
  public TimBanner getBanner(InputStream inputStream) {
    
    // Fills banner as a side effect; the returned string is not used.
    convertXMLToString(inputStream);
    
    return banner;
  }
  
  /**
   * Metodo che legge l'XML dall'inputstream e ne valorizza il banner.
   * @return sempre null
   */
  private String convertXMLToString(InputStream inputStream) {
    
    // Lines are joined without separators. A read error is only printed, and parsing goes on with
    // the text read so far.
    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
    StringBuilder stringBuilder = new StringBuilder();

    try {
      String line = null;
      while((line = bufferedReader.readLine()) != null) {
        stringBuilder.append(line);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    String xmlString = stringBuilder.toString();
    // ns2:width and ns2:height must hold integers, otherwise NumberFormatException propagates.
    int width = Integer.parseInt(getValues(xmlString, "ns2:width"));
    int height = Integer.parseInt(getValues(xmlString, "ns2:height"));
    String mediaData = getValues(xmlString, "mediaData");
    String countMediaUri = getValues(xmlString, "countMediaUri");
    String discountMediaUri = getValues(xmlString, "discountMediaUri");
    String mediaClickDestinationUri = getValues(xmlString, "mediaClickDestinationUri");
    
    banner.setWidth(width);
    banner.setHeight(height);
    banner.setBannerImage(mediaData);
    banner.setCountUri(countMediaUri);
    banner.setDiscountUri(discountMediaUri);
    banner.setBannerLink(mediaClickDestinationUri);

    return null;
  }
  
  /**
   * Metodo che restituisce il testo contenuto nel tag indicato.
   * @param xml
   * @param key
   * @return
   */
  private String getValues(String xml, String key) {
    
    // +2 skips '<' and '>': for "<mediaData>" that is 9 + 2 = 11 characters past the match.
    int startIndex = xml.indexOf("<" + key + ">") + key.length() + 2;
    int endIndex = xml.indexOf("</" + key + ">");

    return xml.substring(startIndex, endIndex);
  }
}
