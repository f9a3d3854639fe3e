/*
 * Turns error elements into StanzaError objects. It joins only the iq payload chain and returns
 * null for the other three chains. Both accepts and parse test only the element name, so parse
 * returns any other packet unchanged.
 */
package app.net.session.command;

import app.util.xml.ElementProvider;
import app.util.xml.Packet;
import app.net.session.FilterSource;

public final class ErrorProvider extends ElementProvider implements FilterSource
{
	@Override
	public final ElementProvider topLevelFilter()
	{
		return null;
	}

	@Override
	public final boolean accepts(final Packet packet)
	{
		return StanzaError.isError(packet);
	}

	@Override
	public final ElementProvider iqPayloadFilter()
	{
		return this;
	}

	@Override
	public final Object parse(final Packet packet)
	{
		if (StanzaError.isError(packet))
		{
			final String type = packet.getAttribute("type");
			final String codeStr = packet.getAttribute("code");
			final String xmlns = packet.getAttribute("xmlns");
			// A missing code attribute becomes 0, which StanzaError.toString then leaves out. A
			// non-numeric code makes Integer.parseInt throw NumberFormatException.
			return new StanzaError(xmlns, type, codeStr != null ? Integer.parseInt(codeStr) : 0, packet.getText());
		}
		else
			return packet;
	}

	@Override
	public final ElementProvider streamElementFilter()
	{
		return null;
	}

	@Override
	public final ElementProvider presencePayloadFilter()
	{
		return null;
	}
}
