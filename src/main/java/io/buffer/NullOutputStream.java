/*
 * An OutputStream that throws away every byte; it has no state, so the single INSTANCE can be
 * shared.
 */
package io.buffer;

import java.io.OutputStream;

public final class NullOutputStream extends OutputStream {
    public static final NullOutputStream INSTANCE = new NullOutputStream();

    public final void write(byte[] b, int o, int l) {
    }

    public final void write(byte[] b) {
    }

    public final void write(int value) {
    }
}
