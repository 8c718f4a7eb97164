/*
 * Request body that streams a file in 2048-byte reads and reports progress to a listener, for
 * uploading photos one after another in a batch. fileNum and filesCount place this file in the
 * batch: an "n of m" message is sent as each file starts when there is more than one, and the
 * final count and "Processing" message come only after the last file.
 */
package com.obleto.net;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class CountingFileRequestBody extends RequestBody {

    private static final String TAG = "CountingFileRequestBody";

    private static final int SEGMENT_SIZE = 2048;
    /**
     * 16 segments, that is 32768 bytes, between progress reports.
     */
    private static final int SEGMENT_REPORTING = 16 * SEGMENT_SIZE;

    private final File file;
    private final ProgressListener listener;
    private final String contentType;
    private final int fileNum;
    private final int filesCount;

    public CountingFileRequestBody(File file, String contentType, int fileNum, int filesCount, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
        this.fileNum = fileNum;
        this.filesCount = filesCount;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            // nextReport starts at -1 so the first chunk both sends the batch message and triggers
            // a report.
            long read, nextReport = -1L;
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                // Flushing after each read keeps the buffer from collecting the whole file before
                // it is sent on.
                sink.flush();

                if (nextReport == -1 && filesCount > 1) {
                    listener.updateMessage("Uploading " + fileNum + " of " + filesCount + " photos...");
                }
                // With full 2048-byte reads the first read passes -1 and sets nextReport to 32767;
                // the next report comes at 34816 bytes, after the 17th read, then the threshold
                // moves to 65535.
                if (total > nextReport) {
                    nextReport += SEGMENT_REPORTING;
                    listener.transferred(total);
                }
            }
            // An empty file skips the loop, so as the last file it still reports 0 bytes and the
            // processing message.
            if (fileNum == filesCount) {
                listener.transferred(total);
                listener.updateMessage("Processing your Moment...");
            }
        } finally {
            if (source != null) Util.closeQuietly(source);
        }
    }

    /**
     * transferred receives the byte count of the current file only, not a total for the batch.
     */
    public interface ProgressListener {
        void updateMessage(String msg);
        void transferred(long num);
    }

}
