/*
 * An in-memory OutputStream that keeps written bytes in a growing list of arrays, so growing never
 * copies bytes already stored. Writes fill the current chunk and call allocateChunk when it is
 * full. size counts every byte written, and chunkOffset is the total length of the chunks before
 * the current one, so size - chunkOffset is the write position inside it. toByteArray and toString
 * join the chunks on each call.
 */
package io.buffer;

import app.io.ByteStreams;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

public final class ChunkedByteBuffer extends OutputStream {
    public final ArrayList chunks;
    public int chunkIndex;
    public byte[] currentChunk;
    public int chunkOffset;
    public int size;
    public static final int UNSET = 0;

    // Switches to the next chunk: reuses a following one if present, otherwise
    // allocates a new chunk at least twice the current size.
    public final void allocateChunk(int minSize) {
        var chunkIndex = this.chunkIndex;

        if (chunkIndex < this.chunks.size() - 1) {
            this.chunkOffset += this.currentChunk.length;
            this.currentChunk = (byte[]) this.chunks.get(++this.chunkIndex);
        } else {
            var chunkSize = this.currentChunk;
            int newSize;
            if (chunkSize == null) {
                this.chunkOffset = UNSET;
                newSize = minSize;
            } else {
                // The new chunk is at least double the old one, or larger when a big write needs
                // it: with an 8192-byte first chunk and a 20000-byte write, minSize is 20000 and
                // chunkOffset is 0, so the new chunk holds 20000 bytes.
                newSize = Math.max(this.currentChunk.length << 1, minSize - this.chunkOffset);
                this.chunkOffset += this.currentChunk.length;
            }

            ++this.chunkIndex;
            chunkSize = ByteStreams.emptyBytes;
            this.currentChunk = new byte[newSize];
            this.chunks.add(this.currentChunk);
        }
    }

    public final void write(byte[] bytes, int offset, int length) {
        // Rejects ranges that fall outside the array; offset + length < 0 catches int overflow of
        // the sum.
        if (offset < 0 || offset > bytes.length || length < 0 || offset + length > bytes.length || offset + length < 0) {
            throw new IndexOutOfBoundsException(String.format("offset=%,d, length=%,d", offset, length));
        } else if (length != 0) {
            int sourceEnd = offset + length;
            int end = this.size + length;
            int position = this.size - this.chunkOffset;

            while (length > 0) {
                // Copies as much as fits in the current chunk; sourceEnd - length is the first
                // source byte not yet copied.
                int copied = Math.min(length, this.currentChunk.length - position);
                System.arraycopy(bytes, sourceEnd - length, this.currentChunk, position, copied);
                length -= copied;
                if (length > 0) {
                    // Passing the final size lets allocateChunk size the next chunk for the
                    // remainder, and writing restarts at that chunk's first byte.
                    this.allocateChunk(end);
                    position = 0;
                }
            }
            this.size = end;
        }
    }

    public final void write(int value) {
        int position = this.size - this.chunkOffset;
        // The current chunk is full, so a new one must exist before the byte is stored; only the
        // low 8 bits of value are kept.
        if (position == this.currentChunk.length) {
            this.allocateChunk(this.size + 1);
            position = 0;
        }
        this.currentChunk[position] = (byte)value;
        ++this.size;
    }

    /**
     * There is nothing to release, so the buffer can still be written and read after close.
     */
    public final void close() {
    }

    public final byte[] toByteArray() {
        int remaining = this.size;
        byte[] emptyByteArray = ByteStreams.emptyBytes;
        // When nothing has been written, the shared empty array is returned instead of a new one.
        if (remaining == 0) {
            return emptyByteArray;
        } else {
            emptyByteArray = ByteStreams.emptyBytes;
            byte[] bytes = new byte[remaining];
            int offset = 0;

            for (byte[] chunk : (ArrayList<byte[]>) chunks) {
                // The last chunk is usually only partly filled, so each copy is capped by what
                // remains: a size of 10000 over chunks of 8192 and 16384 copies 8192 bytes, then
                // 1808.
                int chunkSize = Math.min(chunk.length, remaining);
                System.arraycopy(chunk, 0, bytes, offset, chunkSize);
                offset += chunkSize;
                remaining -= chunkSize;
                if (remaining == 0) {
                    break;
                }
            }
            return bytes;
        }
    }

    public final String toString() {
        // Decodes with the platform default charset.
        Charset charset = Charset.defaultCharset();
        return new String(this.toByteArray(), charset);
    }

    public ChunkedByteBuffer() {
        super();
        this.chunks = new ArrayList();
        // Creates the first 8192-byte chunk; currentChunk is null at this point, so chunkOffset
        // starts at 0.
        this.allocateChunk(8192);
    }
}
