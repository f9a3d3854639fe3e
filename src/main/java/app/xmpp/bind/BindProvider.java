/*
 * Adds the bind parser to the iq payload and stream element chains, accepting any element in the
 * xmpp-bind namespace. Only elements named bind become Bind objects; other elements in that
 * namespace are returned as they are.
 */
package app.xmpp.bind;

import app.util.xml.ElementProvider;
import app.util.xml.Packet;
import app.net.session.FilterSource;

public final class BindProvider extends ElementProvider implements FilterSource
{
	@Override
	public final ElementProvider topLevelFilter()
	{
		return null;
	}

	@Override
	public final boolean accepts(final Packet packet)
	{
		return packet.hasNamespace("urn:ietf:params:xml:ns:xmpp-bind");
	}

	@Override
	public final ElementProvider iqPayloadFilter()
	{
		return this;
	}

	@Override
	public final Object parse(final Packet packet)
	{
		return Bind.isBind(packet) ? Bind.parseBind(packet) : packet;
	}

	@Override
	public final ElementProvider streamElementFilter()
	{
		return this;
	}

	@Override
	public final ElementProvider presencePayloadFilter()
	{
		return null;
	}
}
