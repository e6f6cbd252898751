/*
 * Supplies a fresh 8192-element buffer on each call: byte[] when kind is 0 and char[] for any
 * other kind, suited to ThreadLocal.withInitial.
 */
package app.io;

import java.util.function.Supplier;

// Implements Supplier<byte[] | char[]> to create buffer arrays
public final class BufferSupplier implements Supplier {
    public final int kind;

    public BufferSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return new byte[8192];
            default:
                return new char[8192];
        }
    }
}
