package app.json;

/**
 * JsonReader zeroes name and string arrays after each call, so copy them if they must be kept.
 */
public interface JsonHandler {
	void beginObject();

	void doubleValue(double value);

	void intValue(int value);

	void booleanValue(boolean value);

	void name(byte[] nameBytes);

	void beginArray();

	void longValue(long value);

	void stringValue(byte[] stringBytes);

	void endArray();

	void endObject();

	void nullValue();

}
