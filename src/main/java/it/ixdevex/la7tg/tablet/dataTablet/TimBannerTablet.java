package it.ixdevex.la7tg.tablet.dataTablet;

import it.ixdevex.la7tg.smartphone.data.TimBanner;

/**
 * The tablet's name for the ad server's banner.
 */
public class TimBannerTablet extends TimBanner {
}
