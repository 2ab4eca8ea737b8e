package it.ixdevex.la7tg.tablet.dataTablet;

import it.ixdevex.la7tg.smartphone.data.SocialNetwork;

/**
 * The tablet's name for the LA7TG_SOCIAL section's social network.
 */
public class SocialNetworkTablet extends SocialNetwork {
}
