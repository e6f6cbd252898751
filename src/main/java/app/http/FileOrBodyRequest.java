package app.http;

import java.io.File;
import java.io.FileNotFoundException;

import kotlin.io.CloseableKt;
import rb.G_2;
import rb.z_2;
import common.BaseFragment;

/**
 * Request body that either delegates to another body or streams a file. Which one is fixed by the
 * constructor that ran.
 */
public final class FileOrBodyRequest extends G_2 {
    // 0: wraps another request body, 1: reads the content from a file
    public final int kind;

    public final Object content;

    public final z_2 mediaType;

    public FileOrBodyRequest(G_2 g2, z_2 mediaType) {
        this.kind = 0;
        this.content = g2;
        this.mediaType = mediaType;
    }

    @Override // rb.G_2
    public final long a() throws FileNotFoundException {
        switch (this.kind) {
            case 0:
                return ((G_2) this.content).a();
            default:
                // Read on every call. For a missing file, File.length returns 0 rather than
                // throwing.
                return ((File) this.content).length();
        }
    }

    @Override // rb.G_2
    public final z_2 b() {
        return this.mediaType;
    }

    @Override // rb.G_2
    public final void c(Fb.i sink) throws FileNotFoundException {
        switch (this.kind) {
            case 0:
                ((G_2) this.content).c(sink);
                return;
            default:
                Fb.d_2 source = BaseFragment.openSource((File) this.content);
                try {
                    // The source is closed on both paths: on failure closeFinally receives the
                    // throwable before it propagates, and on success it gets null.
                    sink.m(source);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        CloseableKt.closeFinally(source, e);
                    }
                }
                CloseableKt.closeFinally(source, null);
                return;
        }
    }

    /**
     * The argument order is reversed from the wrapping constructor: media type first, then file.
     */
    public FileOrBodyRequest(z_2 mediaType, File file) {
        this.kind = 1;
        this.mediaType = mediaType;
        this.content = file;
    }
}
