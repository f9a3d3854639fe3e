/*
 * Converts between text, UTF-8 bytes and char arrays, and formats and parses UTC timestamps with
 * one shared formatter. After copying the result out, the byte conversions overwrite the temporary
 * buffers they created with random data from IoUtils.
 */
package com.bravilia.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class EncodingUtils {
  private static final Charset UTF8 = Charset.forName("UTF-8");
  private static final SimpleDateFormat dateFormat;

  static {
    // Fixed UTC pattern with a literal Z. For example, 0 formats as 1970-01-01T00:00:00Z. It is not
    // thread-safe, so the two methods that use it are synchronized.
    dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  /**
   * The text is copied into a new char array before wrapping, so later changes to a mutable source
   * do not show through.
   */
  public static CharSequence toCharBuffer(final CharSequence text) {
    if (text != null) {
      return CharBuffer.wrap(toCharArray(text));
    }

    return null;
  }

  public static CharSequence decodeUtf8(final byte[] input) {
    if (input != null) {
      return UTF8.decode(ByteBuffer.wrap(input));
    }

    return null;
  }

  public static synchronized String formatTimestamp(final long timestamp) {
    return dateFormat.format(new Date(timestamp));
  }

  /**
   * Two nulls compare equal, and exactly one null compares unequal.
   */
  public static boolean equalsNullSafe(final String value1, final String value2) {
    if (value1 == null) {
      return (value1 == value2);
    } else if (value2 == null) {
      return false;
    }

    return value1.equals(value2);
  }

  public static byte[] encodeUtf8(final String text) {
    if (text != null) {
      return text.getBytes(UTF8);
    }

    return null;
  }

  /**
   * Copies the bytes by absolute index from 0 to the encoded length, and then fills the encoder's
   * backing array with random bytes up to its limit.
   */
  private static byte[] encodeBuffer(final CharBuffer text) {
    final ByteBuffer buffer;
    byte[] bytes;
    int index;
    final int count;

    bytes = null;
    if (text != null) {
      buffer = UTF8.encode(text);
      if (buffer != null) {
        count = buffer.remaining();
        bytes = new byte[count];
        for (index = 0; index < count; index++) {
          bytes[index] = buffer.get(index);
        }
      }

      IoUtils.randomizeBuffer(buffer);
    }

    return bytes;
  }

  /**
   * Returns 0 for null or unparseable text, the same value as the epoch itself. For example,
   * 1970-01-01T00:00:10Z gives 10000.
   */
  public static synchronized long parseTimestamp(final CharSequence text) {
    long result;
    Date date;

    result = 0;
    if (text != null) {
      try {
        date = dateFormat.parse(text.toString());
        if (date != null) {
          result = date.getTime();
        }

      } catch (final ParseException ex) {
        // Ignored
      }
    }

    return result;
  }

  public static boolean isEmpty(final CharSequence text) {
    return ((text == null) || (text.length() <= 0));
  }

  public static byte[] toBytes(final CharSequence text) {
    final char[] textCharArray;

    // A CharBuffer is encoded directly and its own chars are left as they are. Any other text is
    // first copied to a char array, which the finally block randomizes after encoding.
    if (text instanceof CharBuffer) {
      return encodeBuffer((CharBuffer) text);
    }

    textCharArray = toCharArray(text);
    try {
      if (textCharArray != null) {
        return encodeBuffer(CharBuffer.wrap(textCharArray));
      }

      return null;

    } finally {
      IoUtils.randomizeChars(textCharArray);
    }
  }

  /**
   * Null gives null; otherwise the result is a fresh copy of every char.
   */
  public static char[] toCharArray(final CharSequence text) {
    final char[] chars;
    int index;
    final int length;

    if (text == null) {
      chars = null;
    } else {
      length = text.length();
      chars = new char[length];
      for (index = 0; index < length; index++) {
        chars[index] = text.charAt(index);
      }
    }

    return chars;
  }
}
