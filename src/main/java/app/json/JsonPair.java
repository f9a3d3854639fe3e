package app.json;

import java.util.Arrays;

public final class JsonPair {
	public final byte[] key;
	public final JsonValue value;

	public JsonPair(byte[] key, JsonValue value) {
		// Both key and value are required.
		if (key == null || value == null) {
			throw new NullPointerException();
		}
		this.key = key;
		this.value = value;
	}

	@Override
	public final int hashCode() {
		return key != null ? Arrays.hashCode(key) : 0;
	}

	@Override
	public final boolean equals(Object obj) {
		// Compares key bytes only, so pairs with equal key bytes are equal whatever their values.
		return (obj instanceof JsonPair) && Arrays.equals(key, ((JsonPair) obj).key);
	}

	@Override
	public final String toString() {
		// The key is decoded with the platform default charset.
		return String.format("\"%s\": %s", new String(key), value);
	}
}
