package it.ixdevex.la7tg.tablet.dataTablet;

import it.ixdevex.la7tg.smartphone.data.Banner;

/**
 * The tablet's name for the LA7TG_BANNER section's banner.
 */
public class BannerTablet extends Banner {
}
