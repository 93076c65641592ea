package com.bribetra.sdk;

/**
 * A native ad's assets, as the SDK's renderer reads them.
 */
public abstract class NativeAd {

    public static class Image {

        public enum Type {
            ICON,
            COVER
        }

        /**
         * Fixed at construction; url, width and height stay null or 0 until set.
         */
        public final Type type;
        public String url;
        public int width;
        public int height;

        public Image(Type type) {
            this.type = type;
        }
    }

    private String title;
    private String description;
    private String callToAction;
    /**
     * Unlike title, description and call to action, these are public fields, and they stay 0 or
     * null until an adapter fills them.
     */
    public float rating;
    public Image icon;
    public Image cover;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCallToAction() {
        return this.callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }
}
