/*
 * Counts the bytes written and forwards every write, flush and close to the OutputStream that
 * streamFactory returns for this stream, asking for it again on each call. Before each write,
 * checkLimit tells the listener once if the count would pass limit, and the write still goes
 * ahead. The constructor fixes limit at Integer.MAX_VALUE.
 */
package io.buffer;

import app.function.UnaryFunction;

import callbacks.BufferFactory;

import streams.StreamGetter;

import java.io.IOException;
import java.io.OutputStream;

public final class LimitedOutputStream extends OutputStream {
    public long count;
    public boolean limitReached;
    public final BufferFactory listener;
    public final int limit;
    public final UnaryFunction streamFactory;

    public final void write(byte[] b) throws IOException {
        this.checkLimit(b.length);
        OutputStream output = (OutputStream) this.streamFactory.apply(this);
        output.write(b);
        // count rises only after the underlying write returns, so a write that throws is not
        // counted.
        this.count += (long) b.length;
    }

    public final void write(byte[] b, int o, int l) throws IOException {
        this.checkLimit(l);
        OutputStream output = (OutputStream) this.streamFactory.apply(this);
        output.write(b, o, l);
        this.count += (long) l;
    }

    public final void write(int value) throws IOException {
        this.checkLimit(1);
        OutputStream output = (OutputStream) this.streamFactory.apply(this);
        output.write(value);
        this.count += (long) 1;
    }

    // Notifies the listener once, the first time the written byte count would pass the limit.
    public final void checkLimit(int size) {
        // Notification comes before any bytes go out: with count at 2147483600 and a 100-byte
        // write, the long sum passes the limit and the listener fires before the data reaches the
        // stream.
        if (!this.limitReached && this.count + (long) size > (long) this.limit) {
            this.limitReached = true;
            this.listener.onLimitReached(this);
        }
    }

    public final void close() throws IOException {
        try {
            // A failed flush is ignored so that the underlying stream is still closed.
            this.flush();
        } catch (IOException ignored) {
        }
        OutputStream output = (OutputStream) streamFactory.apply(this);

        output.close();
    }

    public final void flush() throws IOException {
        OutputStream output = (OutputStream) this.streamFactory.apply(this);
        output.flush();
    }

    public LimitedOutputStream(BufferFactory listener, StreamGetter streamFactory) {
        this.count = 0;
        this.limit = Integer.MAX_VALUE;
        this.listener = listener;
        this.streamFactory = streamFactory;
    }
}
