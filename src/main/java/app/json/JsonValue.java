package app.json;

import android.support.v4.app.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A node of a parsed JSON tree. An object holds JsonPairs in items, an array JsonValues; a string
 * keeps its UTF-8 bytes; a boolean keeps 1 or 0 in number.
 */
public final class JsonValue {
	public static final int NULL = 0;
	public static final int OBJECT = 1;
	public static final int ARRAY = 2;
	public static final int STRING = 3;
	public static final int INT = 4;
	public static final int LONG = 5;
	public static final int DOUBLE = 6;
	public static final int BOOLEAN = 7;

	public final int type;
	public final List items = new ArrayList();
	public int number;
	public long longNumber;
	public double doubleNumber;
	public byte[] bytes;

	public JsonValue() {
		this(NULL);
	}

	JsonValue(int type) {
		this.type = type;
	}

	/**
	 * The value of the named member; null when absent, when its value is JSON null, or when this
	 * is not an object.
	 */
	public final JsonValue get(String name) {
		return getByKey(JsonUtils.toUtf8(name));
	}

	public final JsonValue getByKey(byte[] key) {
		if (type == OBJECT) {
			for (Object item : items) {
				JsonPair pair = (JsonPair) item;
				if (Arrays.equals(pair.key, key)) {
					return orNull(pair.value);
				}
			}
		}
		return null;
	}

	public final int size() {
		return items.size();
	}

	/**
	 * The array element at index; null for a JSON null.
	 */
	public final JsonValue getAt(int index) {
		return orNull((JsonValue) items.get(index));
	}

	private static JsonValue orNull(JsonValue value) {
		return value.type != NULL ? value : null;
	}

	public final byte[] keyAt(int index) {
		return ((JsonPair) items.get(index)).key;
	}

	@Override
	public final String toString() {
		switch (type) {
		case OBJECT:
			return "{" + join() + "}";
		case ARRAY:
			return "[" + join() + "]";
		case STRING:
			return "\"" + new String(bytes) + "\"";
		case INT:
			return Integer.toString(number);
		case LONG:
			return Long.toString(longNumber);
		case DOUBLE:
			return Double.toString(doubleNumber);
		case BOOLEAN:
			return Boolean.toString(number != 0);
		default:
			return "null";
		}
	}

	private String join() {
		StringBuilder text = new StringBuilder();
		for (Object item : items) {
			text.append(text.length() > 0 ? ", " : "").append(item);
		}
		return text.toString();
	}
}
