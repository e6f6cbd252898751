package base;

/**
 * The base of the byte-buffer builders (io.buffer.BufferedBytes): ByteStreams makes one per read and
 * hands it to an io.reader.InputReaderAdapter; no member of it is called.
 */
public abstract class BufferedBytesBase {
}
