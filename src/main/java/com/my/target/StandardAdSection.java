package com.my.target;

/**
 * The result of a standard banner load (320x50, 300x250, 728x90).
 */
public final class StandardAdSection extends AdEngine {
    /**
     * Seconds between two loads when the config refreshes the ad.
     */
    private int refreshTime = 60;

    /**
     * Read once by StandardAdEngine, for its first section, and multiplied by 1000.
     */
    public int getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }
}
