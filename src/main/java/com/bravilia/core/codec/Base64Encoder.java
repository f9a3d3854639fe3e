package com.bravilia.core.codec;

import java.util.Base64;

/**
 * Base64 without padding; callers that need a multiple of four pad the output themselves. Null
 * stays null.
 */
public final class Base64Encoder {

	public static byte[] encode(byte[] data) {
		return data != null ? Base64.getEncoder().withoutPadding().encode(data) : null;
	}

	public static String encodeToString(byte[] data) {
		return data != null ? Base64.getEncoder().withoutPadding().encodeToString(data) : null;
	}

	public static byte[] decode(String text) {
		return text != null ? Base64.getDecoder().decode(text) : null;
	}
}
