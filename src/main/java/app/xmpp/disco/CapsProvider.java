/*
 * Joins the iq payload, stream element and presence payload chains. It accepts caps-namespace
 * elements and disco#info queries. parse builds a Caps for elements named c and a DiscoInfo for
 * disco#info queries, and returns anything else unchanged.
 */
package app.xmpp.disco;

import app.util.xml.ElementProvider;
import app.util.xml.Packet;
import app.net.session.FilterSource;

public final class CapsProvider extends ElementProvider implements FilterSource
{
	@Override
	public final ElementProvider topLevelFilter()
	{
		return null;
	}

	@Override
	public final boolean accepts(final Packet packet)
	{
		return packet.hasNamespace("http://jabber.org/protocol/caps") || DiscoInfo.isDiscoInfo(packet);
	}

	@Override
	public final ElementProvider iqPayloadFilter()
	{
		return this;
	}

	@Override
	public final Object parse(final Packet packet)
	{
		// Only the name is tested here; the caps namespace is checked in accepts.
		if ("c".equals(packet.name))
			return new Caps(packet.getAttribute("node"), packet.getAttribute("hash"), packet.getAttribute("ver"));
		else if (DiscoInfo.isDiscoInfo(packet))
			return DiscoInfo.parseDiscoInfo(packet);
		else
			return packet;
	}

	@Override
	public final ElementProvider streamElementFilter()
	{
		return this;
	}

	@Override
	public final ElementProvider presencePayloadFilter()
	{
		return this;
	}
}
