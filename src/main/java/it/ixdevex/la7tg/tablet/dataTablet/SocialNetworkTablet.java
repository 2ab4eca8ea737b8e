package it.ixdevex.la7tg.tablet.dataTablet;

/**
 * A social network of the config's LA7TG_SOCIAL section (section-image).
 */
public class SocialNetworkTablet {

	private String id;
	private String label;
	private String link;

	public void setId(String id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
