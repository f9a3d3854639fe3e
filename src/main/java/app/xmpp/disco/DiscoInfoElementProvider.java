/*
 * Parses the children of a disco#info query and accepts every element. Identity and feature
 * elements become Identity and Feature objects, data forms become DataForm objects, and anything
 * else is returned as it is.
 */
package app.xmpp.disco;

import app.util.xml.ElementProvider;
import app.util.xml.Packet;

final class DiscoInfoElementProvider extends ElementProvider
{
	DiscoInfoElementProvider()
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
		if ("identity".equals(packet.name))
			return new Identity(packet.getAttribute("category"), packet.getAttribute("name"), packet.getAttribute("type"));
		else if ("feature".equals(packet.name))
			return new Feature(packet.getAttribute("var"));
		else if (DataForm.isDataForm(packet))
			return DataForm.parseDataForm(packet);
		else
			return packet;
	}
}
