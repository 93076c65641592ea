package net.nend.android.internal;

/**
 * One banner ad as the server described it. For image ads the switcher downloads the image path;
 * for HTML and video ads it loads the page at the HTML content URL.
 */
public final class AdResponse {

    /**
     * NONE is the builder's default and what the parser gives for a type it does not know.
     */
    public enum ResponseType {
        NONE, BANNER, HTML, VIDEO
    }

    private final ResponseType responseType;
    private final String imagePath;
    private final String videoPath;
    private final String htmlContent;
    private final String linkUrl;
    private final int width;
    private final int height;
    private final int refreshInterval;
    private final String title;
    private final String description;
    private final boolean video;

    /**
     * Copies each builder field once, so later builder changes do not reach this response.
     */
    private AdResponse(Builder builder) {
        responseType = builder.responseType;
        imagePath = builder.imagePath;
        videoPath = builder.videoPath;
        htmlContent = builder.htmlContent;
        linkUrl = builder.linkUrl;
        width = builder.width;
        height = builder.height;
        refreshInterval = builder.refreshInterval;
        title = builder.title;
        description = builder.description;
        video = builder.video;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * @return the URL of the ad's HTML page
     */
    public String getHtmlContent() {
        return htmlContent;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isVideo() {
        return video;
    }

    /**
     * Only HTML and VIDEO ads load a page; BANNER and NONE count as image content.
     */
    public boolean isWebContent() {
        return responseType == ResponseType.HTML || responseType == ResponseType.VIDEO;
    }

    /**
     * @return the URL the ad's content is loaded from: its HTML page or its image
     */
    public String getRequestUrl() {
        // For web content this is the HTML URL even if an image path was also sent; NONE falls
        // back to the image path.
        return isWebContent() ? htmlContent : imagePath;
    }

    /**
     * Returns the same value as getLinkUrl.
     */
    public String getClickUrl() {
        return linkUrl;
    }

    /**
     * Unset fields stay null, zero or false, and the type stays NONE. Each build call makes a new
     * response from the current values.
     */
    public static final class Builder {
        private ResponseType responseType = ResponseType.NONE;
        private String imagePath;
        private String videoPath;
        private String htmlContent;
        private String linkUrl;
        private int width;
        private int height;
        private int refreshInterval;
        private String title;
        private String description;
        private boolean video;

        public Builder setResponseType(ResponseType responseType) {
            this.responseType = responseType;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public Builder setHtmlContent(String htmlContent) {
            this.htmlContent = htmlContent;
            return this;
        }

        public Builder setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        /**
         * Width and height are set together, and neither is range-checked here.
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Stored exactly as given; no clamping is done here.
         */
        public Builder setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setVideo(boolean video) {
            this.video = video;
            return this;
        }

        public AdResponse build() {
            return new AdResponse(this);
        }
    }
}
