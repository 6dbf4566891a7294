package com.c.a.j;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * Pooled InputStream wrapper that stores read and skip IOExceptions instead of throwing them;
 * callers check a() after reading.
 */
public class c extends InputStream {
    private static final Queue a = com.bumptech.glide.util.Util.createQueue(0);
    private InputStream b;
    private IOException c;

    c() {
    }

    /**
     * Reuses a pooled instance when one is free, otherwise makes a new one; the poll is
     * synchronized because the shared queue may be used from several threads.
     */
    public static c a(InputStream source) {
        c stream;
        synchronized(a) {
            stream = (c)a.poll();
        }

        if(stream == null) {
            stream = new c();
        }

        stream.b(source);
        return stream;
    }

    /**
     * Returns the last IOException caught by read or skip, or null if none has been caught since
     * the last b().
     */
    public IOException a() {
        return this.c;
    }

    public int available() throws IOException {
        return this.b.available();
    }

    /**
     * Clears the source and the stored exception before pooling, so a reused instance starts with
     * no stale error. The instance must not be used after this call.
     */
    public void b() {
        this.c = null;
        this.b = null;
        synchronized(a) {
            a.offer(this);
        }
    }

    void b(InputStream source) {
        this.b = source;
    }

    public void close() throws IOException {
        this.b.close();
    }

    public void mark(int readLimit) {
        this.b.mark(readLimit);
    }

    public boolean markSupported() {
        return this.b.markSupported();
    }

    /**
     * On IOException this returns -1, the same value as end of stream; only a() tells the two
     * apart.
     */
    public int read() {
        int result = -1;

        try {
            result = this.b.read();
        } catch (IOException e) {
            this.c = e;
        }

        return result;
    }

    public int read(byte[] buffer) {
        int result = -1;

        try {
            result = this.b.read(buffer);
        } catch (IOException e) {
            this.c = e;
        }

        return result;
    }

    public int read(byte[] buffer, int offset, int length) {
        int result = -1;

        try {
            result = this.b.read(buffer, offset, length);
        } catch (IOException e) {
            this.c = e;
        }

        return result;
    }

    public synchronized void reset() throws IOException {
        this.b.reset();
    }

    /**
     * On IOException this reports 0 bytes skipped and keeps the exception for a().
     */
    public long skip(long count) {
        long skipped = 0L;

        try {
            skipped = this.b.skip(count);
        } catch (IOException e) {
            this.c = e;
        }

        return skipped;
    }
}
