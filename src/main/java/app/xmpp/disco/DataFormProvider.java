/*
 * Child parser for data forms. It accepts every element, turns field elements into DataField
 * objects and returns others unchanged.
 */
package app.xmpp.disco;

import app.util.xml.ElementProvider;
import app.util.xml.Packet;

final class DataFormProvider extends ElementProvider
{
	DataFormProvider()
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
		return DataField.isField(packet) ? DataField.parseField(packet) : packet;
	}
}
