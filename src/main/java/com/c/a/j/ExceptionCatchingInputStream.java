package com.c.a.j;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * Pooled InputStream wrapper that stores read and skip IOExceptions instead of throwing them;
 * callers check getException() after reading.
 */
public class ExceptionCatchingInputStream extends InputStream {
    /**
     * Shared pool of released instances; release() adds to it and obtain() takes from it, always
     * under a lock on the queue itself.
     */
    private static final Queue QUEUE = com.bumptech.glide.util.Util.createQueue(0);
    private InputStream wrapped;
    private IOException exception;

    /**
     * Package-private, so code outside this package gets instances only through obtain().
     */
    ExceptionCatchingInputStream() {
    }

    /**
     * Reuses a pooled instance when one is free, otherwise makes a new one; the poll is
     * synchronized because the shared queue may be used from several threads.
     */
    public static ExceptionCatchingInputStream obtain(InputStream source) {
        ExceptionCatchingInputStream stream;
        synchronized(QUEUE) {
            stream = (ExceptionCatchingInputStream)QUEUE.poll();
        }

        if(stream == null) {
            stream = new ExceptionCatchingInputStream();
        }

        // Always set here, because a pooled instance has no source after release().
        stream.setInputStream(source);
        return stream;
    }

    /**
     * Returns the last IOException caught by read or skip, or null if none has been caught since
     * the last release().
     */
    public IOException getException() {
        return this.exception;
    }

    public int available() throws IOException {
        return this.wrapped.available();
    }

    /**
     * Clears the source and the stored exception before pooling, so a reused instance starts with
     * no stale error. The instance must not be used after this call.
     */
    public void release() {
        this.exception = null;
        this.wrapped = null;
        synchronized(QUEUE) {
            QUEUE.offer(this);
        }
    }

    void setInputStream(InputStream source) {
        this.wrapped = source;
    }

    /**
     * Unlike read and skip, close, mark, reset and available still throw. After release() they
     * throw NullPointerException because there is no source.
     */
    public void close() throws IOException {
        this.wrapped.close();
    }

    public void mark(int readLimit) {
        this.wrapped.mark(readLimit);
    }

    public boolean markSupported() {
        return this.wrapped.markSupported();
    }

    /**
     * On IOException this returns -1, the same value as end of stream; only getException() tells
     * the two apart.
     */
    public int read() {
        int result = -1;

        try {
            result = this.wrapped.read();
        } catch (IOException e) {
            // Only the latest failure is kept. A later failure overwrites it, and a later
            // successful read does not clear it.
            this.exception = e;
        }

        return result;
    }

    public int read(byte[] buffer) {
        int result = -1;

        try {
            result = this.wrapped.read(buffer);
        } catch (IOException e) {
            this.exception = e;
        }

        return result;
    }

    public int read(byte[] buffer, int offset, int length) {
        int result = -1;

        try {
            result = this.wrapped.read(buffer, offset, length);
        } catch (IOException e) {
            this.exception = e;
        }

        return result;
    }

    public synchronized void reset() throws IOException {
        this.wrapped.reset();
    }

    /**
     * On IOException this reports 0 bytes skipped and keeps the exception for getException().
     */
    public long skip(long count) {
        long skipped = 0L;

        try {
            skipped = this.wrapped.skip(count);
        } catch (IOException e) {
            this.exception = e;
        }

        return skipped;
    }
}
