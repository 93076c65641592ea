package net.nend.android.internal.utilities;

/**
 * Keeps the refresh interval the server asks for, in seconds, within the range the banner allows.
 */
public final class IntervalConverter {

    static final int MIN_INTERVAL = 30;
    static final int MAX_INTERVAL = 120;

    private IntervalConverter() {
    }

    /**
     * Clamps to 30..120 seconds: 10 gives 30, 60 stays 60, 300 gives 120.
     */
    public static int convert(int seconds) {
        return Math.max(MIN_INTERVAL, Math.min(MAX_INTERVAL, seconds));
    }
}
