/*
 * Parses the children of a form field. It accepts every element, turns value elements into Value
 * objects holding their text, and passes others through.
 */
package app.xmpp.disco;

import app.util.xml.ElementProvider;
import app.util.xml.Packet;

final class FieldValueProvider extends ElementProvider
{
	FieldValueProvider()
	{
	}

	@Override
	public final boolean accepts(final Packet packet)
	{
		return true;
	}

	@Override
	public final Object parse(final Packet packet)
	{
		return "value".equals(packet.name) ? new Value(packet.getText()) : packet;
	}
}
