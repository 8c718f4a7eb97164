/*
 * Sends an InputStream as an OkHttp request body of unknown length. Each read is flushed to the
 * sink and the running total goes to the listener, on the first read and then about once per 32
 * KB. A last report gives the full total at end of stream.
 */
package com.obleto.net;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Streams a content Uri's InputStream in 2048-byte reads and reports progress about every 32 KB.
 * The length is unknown, and the stream can be read only once.
 */
public class CountingStreamRequestBody extends RequestBody {

    private static final int SEGMENT_SIZE = 2048;
    private static final int SEGMENT_REPORTING = 16 * SEGMENT_SIZE;

    private final String contentType;
    private final InputStream inputStream;
    private final ProgressListener listener;

    public CountingStreamRequestBody(String contentType, InputStream inputStream, ProgressListener listener) {
        this.contentType = contentType;
        this.inputStream = inputStream;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        // -1 marks the length as unknown, so OkHttp sends the body with chunked transfer encoding.
        return -1;
    }

    @Override
    public MediaType contentType() {
        // MediaType.parse returns null for a string it cannot parse.
        return MediaType.parse(contentType);
    }

    @Override
    public boolean isOneShot() {
        // Keeps OkHttp from retrying or replaying this body, because the first write uses up the
        // stream.
        return true;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(inputStream);
            long total = 0;
            // Starting at -1 makes the first read report; e.g. total 2048 > -1 reports and moves
            // nextReport to 32767, so the next report comes at total 34816.
            long read, nextReport = -1L;
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                sink.flush();
                if (total > nextReport) {
                    nextReport += SEGMENT_REPORTING;
                    listener.transferred(total);
                }
            }
            // Runs even if the last read just reported, so the listener can get the same total
            // twice.
            listener.transferred(total);
        } finally {
            // Closing the Okio source also closes the wrapped InputStream.
            if (source != null) Util.closeQuietly(source);
        }
    }

    public interface ProgressListener {
        void transferred(long num);
    }

}
