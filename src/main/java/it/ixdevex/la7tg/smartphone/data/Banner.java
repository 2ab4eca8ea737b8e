/*
 * Plain holder that the config parsing fills through setters. Only id and title can be read back,
 * so the dates, duration, refresh period, stop settings and trigger address are stored without
 * getters. LiveActivityTablet matches getId against the live banner id and shows getTitle in its
 * alert. BannerTablet extends it unchanged.
 */
package it.ixdevex.la7tg.smartphone.data;

import java.util.Date;

/**
 * A banner of the config's LA7TG_BANNER section, with the stop settings of LA7TG_STOP_BANNER.
 */
public class Banner {

	private String id;
	private Date start;
	private Date end;
	private int duration;
	private String title;
	private int refreshPeriod;
	private String stopType;
	private String stopTime;
	private String triggerUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRefreshPeriod(int refreshPeriod) {
		this.refreshPeriod = refreshPeriod;
	}

	public void setStopType(String stopType) {
		this.stopType = stopType;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public void setTriggerUrl(String triggerUrl) {
		this.triggerUrl = triggerUrl;
	}
}
