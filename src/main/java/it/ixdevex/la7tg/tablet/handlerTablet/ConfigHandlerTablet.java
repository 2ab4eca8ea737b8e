/*
 * SAX handler that reads the configuration XML into the static fields of ConfigDataTablet and
 * LiveTablet. startElement branches on the element's local name. Section elements record names,
 * set mode flags and create fresh collections. Child elements add categories, banners, social
 * entries and ad settings from their attributes, and any other element stores its id in
 * currentAttribute. characters gathers text into currentValue, which every start tag resets.
 * endElement then stores that text in the field chosen by the element name and currentAttribute.
 * All matching uses localName, which SAX fills only when the parser is namespace-aware.
 */
package it.ixdevex.la7tg.tablet.handlerTablet;

import android.util.Log;

import it.ixdevex.la7tg.tablet.dataTablet.BannerTablet;
import it.ixdevex.la7tg.tablet.dataTablet.ConfigDataTablet;
import it.ixdevex.la7tg.tablet.dataTablet.LiveTablet;
import it.ixdevex.la7tg.tablet.dataTablet.SocialNetworkTablet;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigHandlerTablet extends DefaultHandler {
	// SERVE PER COSTRUIRE STRINGHE DA QUALCHE PARTE
	private String currentValue = null;
	/**
	 * Id of the latest element outside the named cases, or "key" when it has none. endElement uses
	 * it to pick the target field or map key.
	 */
	private String currentAttribute = "";

	/**
	 * Set by the INAPPADV section named adv; banner-params elements are read only while it is set.
	 */
	private boolean isADV = false;
	/**
	 * A Stop banner section edits banners created earlier, while a Banner section creates them.
	 * Both flags clear when any section closes.
	 */
	private boolean isStopBanner = false;
	private boolean isBanner = false;

	/**
	 * Text goes into liveUrl only while isLive and one of the two live section flags are set.
	 */
	private boolean isLive = false;
	private boolean isLiveRTSPSection = false;
	private boolean isLiveFlashSection = false;
	private String liveId = "";
	private StringBuilder liveUrl = new StringBuilder();

	public void startElement(String uri, String localName, String qName, Attributes attributes){	
		// Reset on every start tag. characters then appends until the next start, so endElement
		// sees the text of the element just closed.
		currentValue = "";
		if(localName.equals("config")){
			// Salvo il tag APP (nome, versione e data della specifica)
			ConfigDataTablet.appName =attributes.getValue("appName");
			ConfigDataTablet.appVersion =attributes.getValue("appVersion");
			ConfigDataTablet.mobileFamily =attributes.getValue("mobileFamily");
			ConfigDataTablet.buildDate = attributes.getValue("buildDate");
		}else if(localName.equals("section")){

			String id = attributes.getValue("id");
			String name = attributes.getValue("name");

			// ERRORS, MESSAGES, CATEGORIES and SOCIAL also replace their collections with empty
			// ones, dropping entries from any earlier parse.
			if(id.equals("LA7TG_VERSIONING")){
				ConfigDataTablet.LA7TG_VERSIONING = name;
			}else if(id.equals("LA7TG_PROMOMSG")){
				ConfigDataTablet.LA7TG_PROMOMSG = name;
			}else if(id.equals("BILLING_MECHANISM")){
				ConfigDataTablet.BILLING_MECHANISM = name;
			}else if(id.equals("LA7TG_INFOCOSTI")){
				ConfigDataTablet.LA7TG_INFOCOSTI = name;
			}else if(id.equals("LA7TG_BILLING")){
				ConfigDataTablet.LA7TG_BILLING = name;
			}else if(id.equals("LA7TG_PROVISIONING")){
				ConfigDataTablet.LA7TG_PROVISIONING = name;
			}else if(id.equals("LA7TG_EIP")){
				ConfigDataTablet.LA7TG_EIP = name;
			}else if(id.equals("LA7TG_CONTENTS")){
				ConfigDataTablet.LA7TG_CONTENTS = name;
			}else if(id.equals("LA7TG_ERRORS")){
				ConfigDataTablet.LA7TG_ERRORS = name;
				ConfigDataTablet.errors = new HashMap<String, String>();
			}else if(id.equals("LA7TG_MESSAGES")){
				ConfigDataTablet.LA7TG_MESSAGES = name;
				ConfigDataTablet.messages = new HashMap<String, String>();
			}else if(id.equals("LA7TG_CATEGORIES")){
				ConfigDataTablet.LA7TG_CATEGORIES = name;
				ConfigDataTablet.categoriesId = new Vector<String>();
				ConfigDataTablet.categoriesLabel = new Vector<CharSequence>();
			}else if(id.equals("LA7TG_Live")){
				ConfigDataTablet.LA7TG_LIVE = name;
			}else if(id.equals("LA7TG_CUSTOM_ACTIONS")){
				ConfigDataTablet.LA7TG_CUSTOM_ACTIONS = name;
			}else if(id.equals("LA7TG_SOCIAL")){
				ConfigDataTablet.LA7TG_SOCIAL = name;
				ConfigDataTablet.social_network = new ArrayList<SocialNetworkTablet>();
			}else if(id.equals("INAPPADV") && name.equals("adv")){
				isADV = true;		
			}else if(id.equals("LA7TG_BANNER") && name.equals("Stop")){
				isStopBanner = true;
			}else if (id.equals("LA7TG_BANNER") && name.equals("Banner")){
				ConfigDataTablet.LA7TG_BANNER = name;
				ConfigDataTablet.banners = new ArrayList<BannerTablet>();
				isBanner=true;
			}else if (id.equals("LA7TG_Tab_RTSP")){		
			    this.isLiveRTSPSection = true;
			}else if (id.equals("LA7TG_Tab_Flash")){		
			    this.isLiveFlashSection = true;
			    // parseBoolean returns true only for "true" in any case, so a missing enable
			    // attribute leaves isFlashEnabled false.
			    LiveTablet.isFlashEnabled = Boolean.parseBoolean(attributes.getValue("enable")) ;
			} 
		}else if (localName.equals("section-categories")){
			// Relies on an LA7TG_CATEGORIES section having created both vectors earlier in the
			// document.
			ConfigDataTablet.categoriesId.add(attributes.getValue("id"));
			ConfigDataTablet.categoriesLabel.add(attributes.getValue("label"));
		}else if (localName.equals("section-banner")){
			// Each banner whose id matches gets the type. "static" also sets the duration as stop
			// time, "trigger" sets the URL, and other types record only the type.
			if(isStopBanner){
				for(int i=0; i< ConfigDataTablet.banners.size();i++){
					if(ConfigDataTablet.banners.get(i).getId().equals(attributes.getValue("id"))){
						ConfigDataTablet.banners.get(i).setStopType(attributes.getValue("type"));
						if(attributes.getValue("type").equals("static")){
							ConfigDataTablet.banners.get(i).setStopTime(attributes.getValue("duration"));
						}else if(attributes.getValue("type").equals("trigger")){
							ConfigDataTablet.banners.get(i).setTriggerUrl(attributes.getValue("url"));							}
					}
				}
			}else if(isBanner){
				// Optional attributes apply only when present. A non-numeric duration or
				// refresh-period makes Integer.parseInt throw, and the exception leaves
				// startElement.
				BannerTablet b = new BannerTablet();
				b.setId((attributes.getValue("id")));
				if(attributes.getValue("start_date")!=null){
					b.setStart(parseDate(attributes.getValue("start_date")));																								 
				}
				if(attributes.getValue("end_date")!=null){
					b.setEnd(parseDate(attributes.getValue("end_date")));
				}
				if(attributes.getValue("duration")!=null){
					b.setDuration(Integer.parseInt(attributes.getValue("duration")));
				}
				if(attributes.getValue("title")!=null){
					b.setTitle(attributes.getValue("title"));
				}
				if(attributes.getValue("refresh-period")!=null){
					b.setRefreshPeriod(Integer.parseInt(attributes.getValue("refresh-period")));
				}
				ConfigDataTablet.banners.add(b);
			}
		}else if(localName.equals("banner-params")){			
			if(isADV){
				// Only the first attribute's name is checked, so each banner-params element
				// carries one setting. A status of "1" turns ads on, and any other value turns
				// them off.
				if(attributes.getQName(0).equals("status")){
					Log.d("ConfigHandlerTablet.startElement", "attributes.getValue(\"status\") = " + attributes.getValue("status"));
					ConfigDataTablet.isAdvActive=( attributes.getValue("status").equals("1") ? true : false);
					Log.d("ConfigHandlerTablet.startElement", "ConfigDataTablet.isAdvActive = " + ConfigDataTablet.isAdvActive);
				}else if(attributes.getQName(0).equals("url")){
					ConfigDataTablet.adv_tim_url = attributes.getValue("url");
				}else if(attributes.getQName(0).equals("xml_tablet")){
					ConfigDataTablet.xml_url = attributes.getValue("xml_tablet");
				}else if(attributes.getQName(0).equals("timer")){
					ConfigDataTablet.bannerTimer=attributes.getValue("timer");
					Log.d("ConfigHandlerTablet.startElement","bannerTimer: " + ConfigDataTablet.bannerTimer);
				} else if(attributes.getQName(0).equals("default_content_tablet")) {
					ConfigDataTablet.defaultContentUrl = attributes.getValue("default_content_tablet");
				} else if(attributes.getQName(0).equals("view_notification_url")) {
					ConfigDataTablet.defaultViewNotificationUrl= attributes.getValue("view_notification_url");
				} else if(attributes.getQName(0).equals("click_notification_url")) {
					ConfigDataTablet.defaultClickNotificationUrl = attributes.getValue("click_notification_url");
				}
			}
		}else if(localName.equals("section-image")){
			// Needs the LA7TG_SOCIAL section to have created social_network first.
			SocialNetworkTablet sn= new SocialNetworkTablet();
			sn.setId(attributes.getValue("id"));
			if(attributes.getValue("label")!=null){
				sn.setLabel(attributes.getValue("label"));
			}
			if(attributes.getValue("image-link")!=null){
				sn.setLink((attributes.getValue("image-link")));
			}
			ConfigDataTablet.social_network.add(sn);
		}else if(localName.equals("section-live")){
		    // Each section-live gets a fresh buffer, so its URL never mixes with a previous
		    // entry's text.
		    this.liveId = attributes.getValue("id");
		    this.liveUrl = new StringBuilder();
		    this.isLive = true;
		}else if(localName.equals("section-action")){
		    LiveTablet.action= attributes.getValue("id");
		}else{

			// Two ids also read an attribute here. Their text, if any, is handled in endElement.
			if (attributes.getValue("id") == null)
				currentAttribute = "key";
			else
				currentAttribute = attributes.getValue("id");

			if(currentAttribute.equals("is-old-version")){
				ConfigDataTablet.is_old_version_link = attributes.getValue("link");
			}else if(currentAttribute.equals("old-version-alert")){
				ConfigDataTablet.old_version_alert_title = attributes.getValue("title");
			}
		}
	}

	/**
	 * Expects day, month and year at fixed offsets, e.g. "05/03/2012". That gives year 112, month
	 * 2 (March) and day 5, so the result is midnight local time on the given date.
	 */
	private Date parseDate(String dateText){
		// Text shorter than ten characters throws StringIndexOutOfBoundsException, and non-digit
		// fields throw NumberFormatException.
		return new Date(Integer.parseInt(dateText.substring(6, 10))-1900,
				Integer.parseInt(dateText.substring(3, 5))-1,
				Integer.parseInt(dateText.substring(0, 2)));
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		// In each section-* branch, currentValue goes to the field chosen by currentAttribute;
		// unlisted ids are ignored.
		if(localName.equals("section-version")){
			if(currentAttribute.equals("is-old-version")){
				ConfigDataTablet.is_old_version = currentValue;
			}else if(currentAttribute.equals("LA7TG_PROMOMSG")){
				ConfigDataTablet.LA7TG_PROMOMSG_version = currentValue;
			}else if(currentAttribute.equals("BILLING_MECHANISM")){
				ConfigDataTablet.BILLING_MECHANISM_value = currentValue;
			}else if(currentAttribute.equals("infocosti")){
				ConfigDataTablet.infocosti = currentValue;
			}
		}else if(localName.equals("section-billing")){
			if(currentAttribute.equals("check-user-state")){
				ConfigDataTablet.check_user_state = currentValue;
			}else if(currentAttribute.equals("subscribe-user")){
				ConfigDataTablet.subscribe_user = currentValue; 
			}else if(currentAttribute.equals("unsubscribe-user")){
				ConfigDataTablet.unsubscribe_user = currentValue; 
			}
		}else if(localName.equals("section-provisioning")){
			if(currentAttribute.equals("customer-type-url")){
				ConfigDataTablet.customer_type_url = currentValue;
			}else if(currentAttribute.equals("subscription-info-url")){
				ConfigDataTablet.subscription_info_url = currentValue;
			}else if(currentAttribute.equals("activate-url")){
				ConfigDataTablet.activate_url = currentValue;
			}else if(currentAttribute.equals("trace-customer-url")){
				ConfigDataTablet.trace_customer_url = currentValue;
			}else if(currentAttribute.equals("unsubscribe-customer-url")){
				ConfigDataTablet.unsubscribe_customer_url = currentValue;
			}
		}else if(localName.equals("section-eip")){
			if(currentAttribute.equals("eip-url")){
				ConfigDataTablet.eip_url = currentValue;
			}
		}else if(localName.equals("section-contents")){
			if(currentAttribute.equals("baseurl-video")){
				ConfigDataTablet.baseurl_video = currentValue;
			}else if(currentAttribute.equals("in-depth-list-url")){
				ConfigDataTablet.in_depth_list_url = currentValue;
			}else if(currentAttribute.equals("news-list-url")){
				ConfigDataTablet.news_list_url = currentValue;
			}else if(currentAttribute.equals("uncut-edition-list-url")){
				ConfigDataTablet.uncut_edition_list_url = currentValue;
			}
		}else if(localName.equals("section-error")){
			// One entry per element, keyed by id; a repeated id keeps the last text. This needs
			// the map from the LA7TG_ERRORS section.
			ConfigDataTablet.errors.put(currentAttribute, currentValue);
		}else if(localName.equals("section-messages") || localName.equals("section-message")){
			// Both element names feed the map, which stays null until an LA7TG_MESSAGES section
			// opens.
			ConfigDataTablet.messages.put(currentAttribute, currentValue);
		}else if (localName.equals("section-banner")) {
			isADV = false;
		}else if(localName.equals("section-live")){
		    this.isLive = false;
		    // The flash flag is checked first. Each flash entry is stored under its id, while RTSP
		    // keeps only the last entry's URL.
		    if (this.isLiveFlashSection) {
		        LiveTablet.flashUrl.put(this.liveId, this.liveUrl.toString());
		    } else if (this.isLiveRTSPSection) {
		        LiveTablet.rtspUrl = this.liveUrl.toString();
		    }
		}else if (localName.equals("section")) {
			// Closing any section clears the banner and live flags; isADV is cleared only at the
			// end of section-banner.
			isStopBanner = false;
			isBanner = false;
	        this.isLiveRTSPSection = false;
	        this.isLiveFlashSection = false;
	    } 
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		String theString = new String(ch, start, length);
		// SAX may split one text node across several calls, so text is appended, not assigned.
		currentValue += theString; 
		
		// liveUrl resets only at section-live start, so it keeps all text inside that element,
		// unlike currentValue.
		if ((this.isLiveFlashSection || this.isLiveRTSPSection) && this.isLive) {
		    this.liveUrl.append(theString);
		}
	}
}
