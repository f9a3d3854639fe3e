/*
 * Helpers for copying and reading streams, closing resources quietly and wiping buffers. copy and
 * readAllBytes share one static 32768-byte buffer and are synchronized on the class, so only one
 * thread uses it at a time. readAllBytes also closes its input, while copy leaves both streams
 * open.
 */
package com.bravilia.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Random;

public final class IoUtils {
  private static final Random random;
  private static final byte[] buffer;

  static {
    random = new SecureRandom();
    buffer = new byte[32768];
  }

  public synchronized static long copy(final InputStream input,
                                       final OutputStream output) throws IOException {

    return copyWithBuffer(input, output, buffer, 0, buffer.length);
  }

  private static long copyWithBuffer(final InputStream input, final OutputStream output,
                                     final byte[] buffer, final int offset,
                                     final int length) throws IOException {
    long count;
    int read;

    count = 0;
    // The loop ends on -1 at end of stream, or on 0, which the InputStream contract allows only
    // for a zero length.
    read = input.read(buffer, offset, length);
    while (read > 0) {
      output.write(buffer, offset, read);
      count += read;
      read = input.read(buffer, offset, length);
    }

    return count;
  }

  public static String readString(final InputStream input) {
    if (input != null) {
      // The bytes are decoded with the platform default charset.
      return new String(readAllBytes(input));
    }

    return null;
  }

  public static ByteBuffer randomizeBuffer(final ByteBuffer buffer) {
    int index;

    // Only array-backed buffers are wiped, using absolute puts up to the limit, so position and
    // limit stay unchanged; direct buffers pass through untouched.
    if ((buffer != null) && buffer.hasArray()) {
      for (index = 0; index < buffer.limit(); index++) {
        buffer.put(index, (byte) random.nextInt());
      }
    }

    return buffer;
  }

  public static void closeQuietly(final Closeable... resources) {
    Closeable resource;

    for (int index = 0; index < resources.length; index++) {
      resource = resources[index];
      if (resource != null) {
        try {
          resource.close();

        } catch (final IOException ex) {
          // Ignored
        }
      }
    }
  }

  /**
   * Unlike closeQuietly, this swallows any Throwable from close, not just IOException.
   */
  public static void closeSockets(final DatagramSocket... sockets) {
    for (final DatagramSocket socket : sockets) {
      if (socket != null) {
        try {
          socket.close();

        } catch (final Throwable ex) {
          // Ignored
        }
      }
    }
  }

  private static byte[] readBytesLimited(final InputStream input, final byte[] buffer,
                                         final int offset, final int length) {
    ByteArrayOutputStream output;

    output = null;
    if (input != null) {
      try {
        output = new ByteArrayOutputStream();
        copyWithBuffer(input, output, buffer, 0, length);

        return output.toByteArray();

      } catch (final IOException ignored) {
        // Ignored
      } finally {
        // The input is closed on every path, including after a read error, so the caller's stream
        // cannot be read again.
        IoUtils.closeQuietly(input, output);
      }
    }

    // Null means either a null input or an IOException partway through the read, in which case any
    // partial data is discarded.
    return null;
  }

  public static char[] randomizeChars(final char[] chars) {
    if (chars != null) {
      for (int index = 0, count = chars.length; index < count; index++) {
        // Each char gets the low 16 bits of a random int.
        chars[index] = (char) random.nextInt();
      }
    }

    return chars;
  }

  public synchronized static byte[] readAllBytes(final InputStream input) {
    return readBytesLimited(input, buffer, 0, buffer.length);
  }
}
