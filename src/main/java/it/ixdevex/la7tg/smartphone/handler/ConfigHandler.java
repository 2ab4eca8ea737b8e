/*
 * Parses the app configuration document with SAX and writes the results into the static fields of
 * ConfigData and Live. startElement reads attributes: the root's app data, each section's name,
 * and the child elements that add categories, banners, social links or advert settings, while
 * flags remember which kind of section is open. For other elements it stores the id in
 * currentAttribute, characters collects text into currentValue, and endElement files that text by
 * element name and id. The categories, messages, social and banner lists are created only when
 * their section starts, and a Stop banner section must follow the Banner section it updates.
 */
package it.ixdevex.la7tg.smartphone.handler;

import android.util.Log;

import it.ixdevex.la7tg.smartphone.data.Banner;
import it.ixdevex.la7tg.smartphone.data.ConfigData;
import it.ixdevex.la7tg.smartphone.data.Live;
import it.ixdevex.la7tg.smartphone.data.SocialNetwork;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigHandler extends DefaultHandler {
    
  /**
   * Text gathered since the last start tag; startElement resets it, so at a leaf element's end tag
   * it holds exactly that element's text.
   */
  private String currentValue = null;
  /**
   * Id of the last element handled by the catch-all branch, or "key" when that element had none;
   * endElement uses it as the map key or to choose the field.
   */
  private String currentAttribute = "";
  private boolean isADV = false;
  
  /**
   * Tell whether the open LA7TG_BANNER section is a Stop list or a Banner list; both flags are
   * cleared when that section closes.
   */
  private boolean isStopBanner = false;
  private boolean isBanner = false;
  
  /**
   * isLive is true between a section-live start tag and its end tag. The two section flags record
   * whether that entry sits in an RTSP or a Flash section, and liveUrl gathers its text.
   */
  private boolean isLive = false;
  private boolean isLiveRTSPSection = false;
  private boolean isLiveFlashSection = false;
  private String liveId = "";
  private StringBuilder liveUrl = new StringBuilder();
  
  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) {
    
    Log.d("ConfigHandler.startElement", "IN [uri, " + localName + ", " + qName + ", " + attributes + "]");
    
    this.currentValue = "";
    
    // Root element: its attributes are copied as given, so a missing attribute leaves its field
    // null.
    if (localName.equals("config")) {
      ConfigData.appName = attributes.getValue("appName");
      ConfigData.appVersion = attributes.getValue("appVersion");
      ConfigData.mobileFamily = attributes.getValue("mobileFamily");
      ConfigData.buildDate = attributes.getValue("buildDate");
    } else {
      
      if (localName.equals("section")) {
        
        String id = attributes.getValue("id");
        String name = attributes.getValue("name");
        
        // Most ids only record the section name; some also create the collection their child
        // elements fill, replacing any collection from an earlier parse.
        if (id.equals("LA7TG_VERSIONING")) {
          ConfigData.LA7TG_VERSIONING = name;
        } else if (id.equals("LA7TG_PROMOMSG")) {
          ConfigData.LA7TG_PROMOMSG = name;
        } else if (id.equals("BILLING_MECHANISM")) {
          ConfigData.BILLING_MECHANISM = name;
        } else if (id.equals("LA7TG_INFOCOSTI")) {
          ConfigData.LA7TG_INFOCOSTI = name;
        } else if (id.equals("LA7TG_BILLING")) {
          ConfigData.LA7TG_BILLING = name;
        } else if (id.equals("LA7TG_PROVISIONING")) {
          ConfigData.LA7TG_PROVISIONING = name;
        } else if (id.equals("LA7TG_EIP")) {
          ConfigData.LA7TG_EIP = name;
        } else if (id.equals("LA7TG_CONTENTS")) {
          ConfigData.LA7TG_CONTENTS = name;
        } else if (id.equals("LA7TG_ERRORS")) {
          ConfigData.LA7TG_ERRORS = name;
          ConfigData.errors = new HashMap<String, String>();
        } else if (id.equals("LA7TG_MESSAGES")) {
          ConfigData.LA7TG_MESSAGES = name;
          ConfigData.messages = new HashMap<String, String>();
        } else if (id.equals("LA7TG_CATEGORIES")) {
          ConfigData.LA7TG_CATEGORIES = name;
          
          ConfigData.categoriesId = new Vector<String>();
          ConfigData.categoriesLabel = new Vector<CharSequence>();
        } else if (id.equals("LA7TG_CUSTOM_ACTIONS")) {
          ConfigData.LA7TG_CUSTOM_ACTIONS = name;
        } else if (id.equals("LA7TG_SOCIAL")) {
          ConfigData.LA7TG_SOCIAL = name;
          ConfigData.social_network = new ArrayList<SocialNetwork>();
        } else if (id.equals("INAPPADV") && name.equals("adv")) {
          isADV = true;
        }
        else if (id.equals("LA7TG_BANNER") && name.equals("Stop")) {
          isStopBanner = true;
        } else if (id.equals("LA7TG_BANNER") && name.equals("Banner")) {
          ConfigData.LA7TG_BANNER = name;
          ConfigData.banners = new ArrayList<Banner>();
          isBanner = true;
        }
        else if (id.equals("LA7TG_Live_RTSP")) {
          isLiveRTSPSection = true;
        } else if (id.equals("LA7TG_Live_Flash")) {
          isLiveFlashSection = true;
          // Boolean.parseBoolean returns true only for "true" in any letter case, so a missing
          // enable attribute gives false.
          Live.isFlashEnabled = Boolean.parseBoolean(attributes.getValue("enable"));
        }
      } else if (localName.equals("section-categories")) {
        // Needs an LA7TG_CATEGORIES section opened earlier, because the vectors are created there;
        // id and label are appended together so both lists stay aligned.
        ConfigData.categoriesId.add(attributes.getValue("id"));
        ConfigData.categoriesLabel.add(attributes.getValue("label"));
      } else if (localName.equals("section-banner")) {
        if (isStopBanner) {
          // Stop entries update banners already listed by a Banner section. Every banner whose id
          // matches gets the type; static also sets the duration as stop time, trigger also sets
          // the url, and any other type sets the type only.
          for (int i = 0; i < ConfigData.banners.size(); i++) {
            if (ConfigData.banners.get(i).getId().equals(attributes.getValue("id"))) {
              ConfigData.banners.get(i).setStopType(attributes.getValue("type"));
              if (attributes.getValue("type").equals("static")) {
                ConfigData.banners.get(i).setStopTime(attributes.getValue("duration"));
              } else if (attributes.getValue("type").equals("trigger")) {
                ConfigData.banners.get(i).setTriggerUrl(attributes.getValue("url"));
              }
            }
          }
        } else if (isBanner) {
          // Absent attributes leave Banner's own defaults. Dates go through parseDate as
          // dd/MM/yyyy, and duration and refresh-period must be whole numbers, or Integer.parseInt
          // throws.
          Banner banner = new Banner();
          banner.setId(attributes.getValue("id"));
          if (attributes.getValue("start_date") != null)
            banner.setStart(parseDate(attributes.getValue("start_date")));
          if (attributes.getValue("end_date") != null)
            banner.setEnd(parseDate(attributes.getValue("end_date")));
          if (attributes.getValue("duration") != null)
            banner.setDuration(Integer.parseInt(attributes.getValue("duration")));
          if (attributes.getValue("title") != null)
            banner.setTitle(attributes.getValue("title"));
          if (attributes.getValue("refresh-period") != null)
            banner.setRefreshPeriod(Integer.parseInt(attributes.getValue("refresh-period")));
          ConfigData.banners.add(banner);
        }
      } else if (localName.equals("banner-params")) {
        Log.d("jdoe.ConfigHandler.startElement - banner-params", "attributes.getQName(0) = " + attributes.getQName(0));
        // Only the name of the first attribute decides what a banner-params element sets, so each
        // element carries one setting; for example, <banner-params timer="5"/> sets bannerTimer to
        // "5".
        if (attributes.getQName(0).equals("status")) {
          Log.d("ConfigHandler.startElement", "attributes.getValue(\"status\") = " + attributes.getValue("status"));
          // Active only when status is exactly "1".
          ConfigData.isAdvActive = attributes.getValue("status").equals("1");
          Log.d("ConfigHandler.startElement", "ConfigData.isAdvActive = " + ConfigData.isAdvActive);
        } else if (attributes.getQName(0).equals("url")) {
          ConfigData.adv_tim_url = attributes.getValue("url");
        } else if (attributes.getQName(0).equals("xml_smartphone")) {
          ConfigData.xml_url = attributes.getValue("xml_smartphone");
        } else if (attributes.getQName(0).equals("timer")) {
          ConfigData.bannerTimer = attributes.getValue("timer");
          Log.d("ConfigHandler.startElement", "bannerTimer: " + ConfigData.bannerTimer);
        }
         /*
          * gestione contenuti a visualizzazione fissa
          */
        else if (attributes.getQName(0).equals("default_content_smartphone")) {
        	ConfigData.defaultContentUrl = attributes.getValue("default_content_smartphone");
        } else if (attributes.getQName(0).equals("view_notification_url")) {
        	ConfigData.defaultViewNotificationUrl = attributes.getValue("view_notification_url");
        } else if (attributes.getQName(0).equals("click_notification_url")) {
        	ConfigData.defaultClickNotificationUrl = attributes.getValue("click_notification_url");
        }
      } else if (localName.equals("section-image")) {
        // Needs the list created by an LA7TG_SOCIAL section; id is always set, while label and
        // link are set only when present.
        SocialNetwork theSocial = new SocialNetwork();
        theSocial.setId(attributes.getValue("id"));
        
        if (attributes.getValue("label") != null) {
          theSocial.setLabel(attributes.getValue("label"));
        }
        if (attributes.getValue("image-link") != null) {
          theSocial.setLink(attributes.getValue("image-link"));
        }
        ConfigData.social_network.add(theSocial);
        
      } 
      else if (localName.equals("section-live")) {
        // Starts a live entry by storing its id and a fresh buffer; the text up to the end tag
        // becomes its URL.
        liveId   = attributes.getValue("id");
        Log.d("ConfigHandler.startElement", "liveId = " + liveId);
        liveUrl  = new StringBuilder();
        isLive   = true;
      } else if (localName.equals("section-action")) {
        Live.action = attributes.getValue("id");
      }
      else {
          // Any other element: its id, or "key" when it has none, decides where endElement stores
          // its text. For example, <section-error id="E1">Text</section-error> becomes the errors
          // entry E1 = Text. For is-old-version and old-version-alert, an attribute is also read
          // here at the start tag.
          if (attributes.getValue("id") == null)
            currentAttribute = "key";
          else
            currentAttribute = attributes.getValue("id");
          
          if (currentAttribute.equals("is-old-version")) {
            ConfigData.is_old_version_link = attributes.getValue("link");
          } else if (currentAttribute.equals("old-version-alert")) {
            ConfigData.old_version_alert_title = attributes.getValue("title");
          }
      }
    }
  } //startElement
  
  /**
   * Reads fixed positions of "dd/MM/yyyy". The Date constructor takes year - 1900, month 0-11, and
   * the day as given, e.g. "15/04/2012" gives 15 April 2012 at local midnight.
   */
  private Date parseDate(String dateText) {
    // dd/MM/yyyy
    return new Date(Integer.parseInt(dateText.substring(6, 10))-1900, Integer.parseInt(dateText.substring(3, 5))-1 , Integer.parseInt(dateText.substring(0, 2)));
  }

  /**
   * Chooses the action by the closing element's name. The leaf cases rely on currentAttribute and
   * currentValue being set by the same element's start tag, which holds only while that element
   * has no child elements.
   */
  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    if (localName.equals("section-version")) {
        if (currentAttribute.equals("is-old-version")) {
          ConfigData.is_old_version = currentValue;
        } else if (currentAttribute.equals("LA7TG_PROMOMSG")) {
          ConfigData.LA7TG_PROMOMSG_version = currentValue;
        } else if (currentAttribute.equals("BILLING_MECHANISM")) {
          ConfigData.BILLING_MECHANISM_value = currentValue;
        } else if (currentAttribute.equals("infocosti")) {
          ConfigData.infocosti = currentValue;
        }
    } else if (localName.equals("section-billing")) {
        if (currentAttribute.equals("check-user-state")) {
          ConfigData.check_user_state = currentValue;
        } else if (currentAttribute.equals("subscribe-user")) {
          ConfigData.subscribe_user = currentValue;
        } else if (currentAttribute.equals("unsubscribe-user")) {
          ConfigData.unsubscribe_user = currentValue;
        }
    } else if (localName.equals("section-provisioning")) {
        if (currentAttribute.equals("customer-type-url")) {
          ConfigData.customer_type_url = currentValue;
        } else if (currentAttribute.equals("subscription-info-url")) {
          ConfigData.subscription_info_url = currentValue;
        } else if (currentAttribute.equals("activate-url")) {
          ConfigData.activate_url = currentValue;
        } else if (currentAttribute.equals("trace-customer-url")) {
          ConfigData.trace_customer_url = currentValue;
        } else if (currentAttribute.equals("unsubscribe-customer-url")) {
          ConfigData.unsubscribe_customer_url = currentValue;
        }
    } else if (localName.equals("section-eip")) {
        if (currentAttribute.equals("eip-url")) {
          ConfigData.eip_url = currentValue;
        }
    } else if (localName.equals("section-contents")) {
          if (currentAttribute.equals("baseurl-video")) {
            ConfigData.baseurl_video = currentValue;
          } else if (currentAttribute.equals("in-depth-list-url")) {
            ConfigData.in_depth_list_url = currentValue;
          } else if (currentAttribute.equals("news-list-url")) {
            ConfigData.news_list_url = currentValue;
          } else if (currentAttribute.equals("uncut-edition-list-url")) {
            ConfigData.uncut_edition_list_url = currentValue;
          }
    } else if (localName.equals("section-error")) {
        // A repeated id overwrites the earlier text.
        ConfigData.errors.put(currentAttribute, currentValue);
    } else if (localName.equals("section-messages") || localName.equals("section-message")) {
        // Both element names feed messages, which exists only after an LA7TG_MESSAGES section has
        // started.
        ConfigData.messages.put(currentAttribute, currentValue);
    } else if (localName.equals("section-banner")) {
      isADV = false;
    }
    else if (localName.equals("section-live")) {
    	Log.d("ConfigHandler.endElement", "liveId = " + liveId);
    	isLive = false;
    	// A Flash entry is kept per live id, while the RTSP case keeps a single URL, so a later
    	// RTSP entry replaces an earlier one.
    	if (isLiveFlashSection) {
    		Live.flashUrl.put(liveId, liveUrl.toString());
    	} else if (isLiveRTSPSection) {
    		Live.rtspUrl = liveUrl.toString();
    	}
    } 
    else if (localName.equals("section")) {
    		// Closing any section clears the banner and live modes, so the next section's children
    		// are not read under the previous section's mode.
    		isStopBanner = false;
    		isBanner = false;
        isLiveRTSPSection = false;
        isLiveFlashSection = false;
    }
  }
  
  @Override
  public void characters(char ch[], int start, int length) throws SAXException {
    // SAX can deliver one text node over several calls, so chunks are appended rather than
    // assigned; the same chunks also go to liveUrl while inside an RTSP or Flash live entry.
    String theString = new String(ch, start, length);
    currentValue += theString;
    if ((isLiveFlashSection || isLiveRTSPSection) && isLive) {
	    liveUrl.append(theString);
    }
  }  

} //ConfigHandler
