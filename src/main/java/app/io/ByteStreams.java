/*
 * Reads a whole FileInputStream by copying it in 8192-byte chunks into a LimitedOutputStream. At
 * end of stream it returns the ChunkedByteBuffer's contents as one array. Any checked exception is
 * passed on unchecked through rethrow.
 */
package app.io;

import app.base.FragmentResultListener;

import app.buffer.BufferFactory;

import io.reader.InputReaderAdapter;

import io.buffer.BufferedBytes;
import io.buffer.ChunkedByteBuffer;
import io.buffer.LimitedOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;

/**
 * Static utility methods for reading bytes.
 */
public abstract class ByteStreams {

  public static final byte[] emptyBytes;

  static {
    char c = File.separatorChar;
    emptyBytes = new byte[0];
    System.lineSeparator();
    ThreadLocal.withInitial(new BufferSupplier(0));
    ThreadLocal.withInitial(new BufferSupplier(1));
  }

  public static byte[] readAllBytes(FileInputStream fileInputStream) {
    try {
      int value = ChunkedByteBuffer.UNSET;

      BufferedBytes buffer = new BufferedBytes();
      Charset charset = Charset.defaultCharset();
      charset = Charset.defaultCharset();

      new InputReaderAdapter(buffer);

      ChunkedByteBuffer source = new ChunkedByteBuffer();
      BufferFactory bufFactory = new BufferFactory(11);
      FragmentResultListener convertToByteArray = new FragmentResultListener(source, 7);
      // The output stream is closed by try-with-resources on both the normal return and an
      // exception.
      try (LimitedOutputStream output = new LimitedOutputStream(bufFactory, convertToByteArray)) {
        byte[] chunk = new byte[8192];
        while (true) {
          int bytesRead = fileInputStream.read(chunk);
          // read returns -1 only at end of stream, while a 0-byte read simply loops again.
          if (-1 == bytesRead) {
            return source.toByteArray();
          }
          output.write(chunk, 0, bytesRead);
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
