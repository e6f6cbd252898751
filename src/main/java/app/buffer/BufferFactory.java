package app.buffer;

import io.buffer.LimitedOutputStream;

/**
 * The limit listener of ByteStreams.readAllBytes (kind 11): a whole stream read into one byte
 * array cannot hold more than the stream's limit, Integer.MAX_VALUE bytes, so passing it fails.
 */
public final class BufferFactory implements callbacks.BufferFactory {
    public final int kind;

    public BufferFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public void onLimitReached(LimitedOutputStream stream) {
        throw new IllegalArgumentException(String.format("Cannot read more than %,d into a byte array", stream.limit));
    }
}
