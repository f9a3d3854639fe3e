package android.support.v4.app;

import app.json.JsonValue;
import app.json.JsonWriter;

import com.bravilia.core.codec.Base64Encoder;
import com.bravilia.util.EncodingUtils;

import java.io.IOException;

/**
 * JSON helpers. The readers give null, 0 or false for a missing node or member.
 */
public final class JsonUtils {

	public static byte[] toUtf8(String text) {
		return EncodingUtils.encodeUtf8(text);
	}

	private static JsonValue member(JsonValue node, String key) {
		return node != null ? node.get(key) : null;
	}

	private static CharSequence text(JsonValue value) {
		return value != null && value.type == JsonValue.STRING ? EncodingUtils.decodeUtf8(value.bytes) : null;
	}

	public static CharSequence getString(JsonValue node, String key) {
		return text(member(node, key));
	}

	public static int getInt(JsonValue node, String key) {
		JsonValue value = member(node, key);
		return value != null ? value.number : 0;
	}

	/**
	 * A time written with EncodingUtils.formatTimestamp.
	 */
	public static long getTimestamp(JsonValue node, String key) {
		return EncodingUtils.parseTimestamp(getString(node, key));
	}

	/**
	 * The bytes of a Base64 member.
	 */
	public static byte[] getBytes(JsonValue node, String key) {
		CharSequence encoded = getString(node, key);
		return encoded != null ? Base64Encoder.decode(encoded.toString()) : null;
	}

	public static boolean getBoolean(JsonValue node, String key) {
		JsonValue value = member(node, key);
		return value != null && value.number != 0;
	}

	/**
	 * The string element at index of an array.
	 */
	public static CharSequence getStringAt(JsonValue array, int index) {
		return array != null ? text(array.getAt(index)) : null;
	}

	/**
	 * Writes an object's first member; a null value writes nothing.
	 */
	public static void writeFirstMember(JsonWriter writer, String name, CharSequence value) throws IOException {
		if (value != null) {
			writer.writeName(name);
			writer.writeString(String.valueOf(value));
		}
	}

	/**
	 * Writes a later member, comma first; a null value writes nothing, not even the comma.
	 */
	public static void writeMember(JsonWriter writer, String name, CharSequence value) throws IOException {
		if (value != null) {
			writer.writeComma();
			writeFirstMember(writer, name, value);
		}
	}
}
