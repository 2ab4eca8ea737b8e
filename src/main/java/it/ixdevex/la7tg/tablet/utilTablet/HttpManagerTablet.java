package it.ixdevex.la7tg.tablet.utilTablet;

import it.ixdevex.la7tg.smartphone.util.HttpManager;

/**
 * The tablet's name for the shared HttpManager.
 */
public class HttpManagerTablet extends HttpManager {
}
