package net.nend.android.internal.models.interstitial;

/**
 * Sizes, in dp, of an interstitial's portrait and landscape content, and its ad type.
 */
public final class AdSpec {

    private final int portraitWidth;
    private final int portraitHeight;
    private final int landscapeWidth;
    private final int landscapeHeight;
    private final int adType;

    /**
     * Stores the sizes as given, in dp; nothing checks that they are positive.
     */
    public AdSpec(int portraitWidth, int portraitHeight, int landscapeWidth, int landscapeHeight, int adType) {
        this.portraitWidth = portraitWidth;
        this.portraitHeight = portraitHeight;
        this.landscapeWidth = landscapeWidth;
        this.landscapeHeight = landscapeHeight;
        this.adType = adType;
    }

    public int getPortraitWidth() {
        return portraitWidth;
    }

    public int getPortraitHeight() {
        return portraitHeight;
    }

    public int getLandscapeWidth() {
        return landscapeWidth;
    }

    public int getLandscapeHeight() {
        return landscapeHeight;
    }

    /**
     * An int code passed through unchanged.
     */
    public int getAdType() {
        return adType;
    }
}
