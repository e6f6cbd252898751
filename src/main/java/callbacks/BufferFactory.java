package callbacks;

import io.buffer.LimitedOutputStream;

/**
 * Told by a LimitedOutputStream, once, when a write would take its byte count past the limit.
 */
public interface BufferFactory {
    void onLimitReached(LimitedOutputStream stream);
}
