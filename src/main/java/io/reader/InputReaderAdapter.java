package io.reader;

import base.BufferedBytesBase;

/**
 * Wraps the byte-buffer builder that ByteStreams.readAllBytes makes for one read.
 */
public final class InputReaderAdapter {
    public final BufferedBytesBase source;

    public InputReaderAdapter(BufferedBytesBase source) {
        this.source = source;
    }
}
