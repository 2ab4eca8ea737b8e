/*
 * Process-wide holder for the current banner: the decoded image, the visualization and tap URLs,
 * and the durations of the open, show and close animation phases. BannerLoader writes the image
 * and the URLs, and BannerEngine reads all of them when it shows the banner and when the banner is
 * tapped.
 */
package it.ixdevex.la7tg.ads;

import android.graphics.Bitmap;

public class BannerConfig {

    /**
     * Created eagerly, so getInstance never returns null and every caller shares these fields.
     */
    private static final BannerConfig ourInstance = new BannerConfig();

    private Bitmap bitmap;
    private String tapSpec;
    private String visualizationSpec;
    private long openInterval;
    private long showInterval;
    private long closeInterval;


    public static BannerConfig getInstance() {
        return ourInstance;
    }

    /**
     * Each phase starts at 1000 ms. The show duration can later be replaced by the configured
     * banner timer.
     */
    private BannerConfig() {

        this.openInterval = 1000;
        this.showInterval = 1000;
        this.closeInterval = 1000;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getTapSpec() {
        return tapSpec;
    }

    public void setTapSpec(String tapSpec) {
        this.tapSpec = tapSpec;
    }

    public String getVisualizationSpec() {
        return visualizationSpec;
    }

    public void setVisualizationSpec(String visualizationSpec) {
        this.visualizationSpec = visualizationSpec;
    }

    public long getCloseInterval() {
        return closeInterval;
    }

    public void setCloseInterval(long closeInterval) {
        this.closeInterval = closeInterval;
    }

    public long getOpenInterval() {
        return openInterval;
    }

    public void setOpenInterval(long openInterval) {
        this.openInterval = openInterval;
    }

    public long getShowInterval() {
        return showInterval;
    }

    public void setShowInterval(long showInterval) {
        this.showInterval = showInterval;
    }

}
