/*
 * Turns the handler events into a tree of JsonValue nodes. Each value event makes a node through
 * add, which attaches it to the innermost open container; begin events push that container onto a
 * stack and end events pop it. A name is held until the next value takes it as the key of an
 * object member.
 */
package app.json;

import java.util.Stack;

/**
 * Builds a JsonValue tree from the reader's events. Names and strings are copied, because the
 * reader zeroes them after each call.
 */
public final class JsonTreeBuilder implements JsonHandler {
	/**
	 * Open objects and arrays, with the innermost one on top.
	 */
	private final Stack<JsonValue> containers = new Stack<JsonValue>();
	private byte[] pendingName;
	private JsonValue root;

	/**
	 * The first top-level value, or null when the input held none.
	 */
	public JsonValue build() {
		return root;
	}

	private JsonValue add(int type) {
		JsonValue value = new JsonValue(type);
		if (containers.isEmpty()) {
			// A later top-level value is still built but is not kept, so build returns the first
			// one.
			if (root == null) {
				root = value;
			}
		} else if (containers.peek().type == JsonValue.OBJECT) {
			containers.peek().items.add(new JsonPair(pendingName, value));
			// The name is used by exactly one member. A member with no name event before it gets a
			// null key.
			pendingName = null;
		} else {
			containers.peek().items.add(value);
		}
		return value;
	}

	@Override
	public void beginObject() {
		containers.push(add(JsonValue.OBJECT));
	}

	@Override
	public void endObject() {
		containers.pop();
	}

	@Override
	public void beginArray() {
		containers.push(add(JsonValue.ARRAY));
	}

	@Override
	public void endArray() {
		containers.pop();
	}

	@Override
	public void name(byte[] nameBytes) {
		pendingName = nameBytes.clone();
	}

	@Override
	public void stringValue(byte[] stringBytes) {
		add(JsonValue.STRING).bytes = stringBytes.clone();
	}

	@Override
	public void intValue(int value) {
		add(JsonValue.INT).number = value;
	}

	@Override
	public void longValue(long value) {
		add(JsonValue.LONG).longNumber = value;
	}

	@Override
	public void doubleValue(double value) {
		add(JsonValue.DOUBLE).doubleNumber = value;
	}

	@Override
	public void booleanValue(boolean value) {
		add(JsonValue.BOOLEAN).number = value ? 1 : 0;
	}

	@Override
	public void nullValue() {
		add(JsonValue.NULL);
	}
}
