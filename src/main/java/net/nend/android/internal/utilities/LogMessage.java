package net.nend.android.internal.utilities;

/**
 * The messages the SDK logs, one per failure it can meet.
 */
public enum LogMessage {
    PARSE_ERROR("Failed to parse the ad response."),
    NULL_RESPONSE("The ad server gave no response."),
    UNSUPPORTED_ENCODING("The response is not in a supported encoding."),
    BITMAP_DECODE_FAILED("Failed to decode the image."),
    IMAGE_LOAD_FAILED("Failed to load the image."),
    ASSET_LOAD_FAILED("Failed to load an asset."),
    HTTP_REQUEST_FAILED("The HTTP request failed."),
    OPEN_URL_FAILED("Failed to open the URL."),
    ERR_INVALID_AD_SIZE("Ad size is invalid.");

    /**
     * Fixed text for each constant; ErrorLogger and AdException use it unchanged.
     */
    private final String message;

    LogMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
