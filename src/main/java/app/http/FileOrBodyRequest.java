/*
 * Supplies a request body from one of two sources chosen by the constructor. The first constructor
 * wraps another RequestBody (kind 0) and forwards its length and bytes; the second reads a File
 * (kind 1). The media type is stored as given and returned unchanged.
 */
package app.http;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class FileOrBodyRequest extends RequestBody {
    // 0: wraps another request body, 1: reads the content from a file
    public final int kind;

    public final Object content;

    public final MediaType mediaType;

    public FileOrBodyRequest(RequestBody g2, MediaType mediaType) {
        this.kind = 0;
        this.content = g2;
        this.mediaType = mediaType;
    }

    @Override
    public final long contentLength() throws IOException {
        switch (this.kind) {
            case 0:
                return ((RequestBody) this.content).contentLength();
            default:
                // File.length() gives 0 for a missing file, so the declared length is then 0.
                return ((File) this.content).length();
        }
    }

    @Override
    public final MediaType contentType() {
        return this.mediaType;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        switch (this.kind) {
            case 0:
                ((RequestBody) this.content).writeTo(sink);
                return;
            default:
                // The source is closed on both paths.
                try (Source source = Okio.source((File) this.content)) {
                    // The file is read anew on each call, so the bytes written are those on disk
                    // at write time.
                    sink.writeAll(source);
                }
        }
    }

    public FileOrBodyRequest(MediaType mediaType, File file) {
        this.kind = 1;
        this.mediaType = mediaType;
        this.content = file;
    }
}
