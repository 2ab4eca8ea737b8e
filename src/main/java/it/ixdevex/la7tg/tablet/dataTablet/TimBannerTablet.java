package it.ixdevex.la7tg.tablet.dataTablet;

/**
 * The ad banner of an ad server response: image, size, view-count, discount and tap addresses.
 */
public class TimBannerTablet {

	private int width;
	private int height;
	private String bannerImage;
	private String countUri;
	private String discountUri;
	private String bannerLink;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}

	public void setCountUri(String countUri) {
		this.countUri = countUri;
	}

	public void setDiscountUri(String discountUri) {
		this.discountUri = discountUri;
	}

	public void setBannerLink(String bannerLink) {
		this.bannerLink = bannerLink;
	}
}
