package com.safedk.android.internal;

import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The response body of a library's HTTP request, followed while the library reads it: it counts
 * the bytes and reports them once, when the stream is closed or its connection is disconnected.
 */
public class FollowedInputStream extends InputStream {
    private final String sdkPackage;
    private final String url;
    private final InputStream in;
    private HttpURLConnection connection;
    private long bytesRead;
    /**
     * Set once; later finish calls report nothing.
     */
    private boolean finished;

    public FollowedInputStream(String sdkPackage, String url, InputStream in) {
        this.sdkPackage = sdkPackage;
        this.url = url;
        this.in = in;
    }

    /** Links the stream to the connection it reads from. */
    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    /** Finishes the stream: reports what was read and lets go of its connection. */
    public synchronized void finish() {
        if (!finished) {
            finished = true;
            connection = null;
            Logger.d("SafeDKNetwork", sdkPackage + " response " + url + ": " + bytesRead + " bytes");
        }
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        // -1 marks the end of the stream and is not counted.
        if (b >= 0) bytesRead++;
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = in.read(buffer, offset, length);
        // Bytes skipped through InputStream.skip come through this method and are counted too.
        if (n > 0) bytesRead += n;
        return n;
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {
        // The finally block reports even when closing the wrapped stream throws.
        try {
            in.close();
        } finally {
            finish();
        }
    }
}
