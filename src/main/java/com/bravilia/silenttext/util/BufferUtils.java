package com.bravilia.silenttext.util;

import com.bravilia.crypto.util.StreamUtils;
import com.bravilia.crypto.util.Wiper;
import com.bravilia.util.EncodingUtils;

import java.nio.CharBuffer;
import java.util.Arrays;

/**
 * Conversions between chars and bytes for secrets, so callers can wipe every copy.
 */
public final class BufferUtils {

    /**
     * UTF-8 bytes of the chars.
     */
    public static byte[] toBytes(char[] chars) {
        return StreamUtils.charsToBytes(chars, true);
    }

    /**
     * The inverse of toBytes.
     */
    public static char[] toChars(byte[] bytes) {
        CharSequence decoded = EncodingUtils.decodeUtf8(bytes);
        char[] chars = EncodingUtils.toCharArray(decoded);
        CharBuffer buffer = (CharBuffer) decoded;
        if (buffer.hasArray()) {
            Arrays.fill(buffer.array(), '\0');
        }
        return chars;
    }

    /**
     * Each char as two bytes, high byte first.
     */
    public static byte[] toRawBytes(char[] chars) {
        return StreamUtils.charsToBytes(chars, false);
    }

    /**
     * The inverse of toRawBytes. An odd last byte becomes the high byte of the last char.
     */
    public static char[] toRawChars(byte[] bytes) {
        char[] chars = new char[(bytes.length + 1) / 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i / 2] |= (bytes[i] & 0xff) << (i % 2 == 0 ? 8 : 0);
        }
        return chars;
    }

    public static void wipe(byte[] bytes) {
        if (bytes != null) {
            Wiper.wipe(bytes);
        }
    }
}
