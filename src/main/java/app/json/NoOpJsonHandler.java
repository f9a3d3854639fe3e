package app.json;

/**
 * Ignores every event; subclass it to override only the callbacks needed.
 */
public class NoOpJsonHandler implements JsonHandler {
	@Override
	public void beginObject(){}
	@Override
	public void doubleValue(double value){}
	@Override
	public void intValue(int value){}
	@Override
	public void booleanValue(boolean value){}
	@Override
	public void name(byte[] nameBytes){}
	@Override
	public void beginArray(){}
	@Override
	public void longValue(long value){}
	@Override
	public void stringValue(byte[] stringBytes){}
	@Override
	public void endArray(){}
	@Override
	public void endObject(){}
	@Override
	public void nullValue(){}
}
