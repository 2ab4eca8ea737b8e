/*
 * Holder that TimBannerHandler fills from an ad response. The test shows width and height taken
 * from the ad's size elements, bannerImage from mediaUri, countUri from countMediaUri and
 * bannerLink from mediaClickDestinationUri. discountUri has a setter only. Width and height stay 0
 * until they are set.
 */
package it.ixdevex.la7tg.smartphone.data;

/**
 * The ad banner of an ad server response: image, size, view-count, discount and tap addresses.
 */
public class TimBanner {

	private int width;
	private int height;
	private String bannerImage;
	private String countUri;
	private String discountUri;
	private String bannerLink;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}

	public String getCountUri() {
		return countUri;
	}

	public void setCountUri(String countUri) {
		this.countUri = countUri;
	}

	public void setDiscountUri(String discountUri) {
		this.discountUri = discountUri;
	}

	public String getBannerLink() {
		return bannerLink;
	}

	public void setBannerLink(String bannerLink) {
		this.bannerLink = bannerLink;
	}
}
