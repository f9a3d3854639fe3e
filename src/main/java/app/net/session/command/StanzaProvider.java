/*
 * Top-level provider for client stanzas. It accepts elements with no xmlns attribute or in the
 * jabber:client namespace, and builds a Presence, Iq or Message according to the element name. Iq
 * payloads go through the iq chain and presence children through the presence chain given by
 * ProviderRegistry. Any other element is returned unchanged.
 */
package app.net.session.command;

import app.util.xml.ElementProvider;
import app.util.xml.Packet;

public final class StanzaProvider extends ElementProvider
{
	private final ElementProvider iqProvider;
	private final ElementProvider presenceProvider;

	public StanzaProvider(final ElementProvider iqProvider, final ElementProvider presenceProvider)
	{
		this.iqProvider = iqProvider;
		this.presenceProvider = presenceProvider;
	}

	@Override
	public final boolean accepts(final Packet packet)
	{
		return packet.getAttribute("xmlns") == null || packet.hasNamespace("jabber:client");
	}

	@Override
	public final Object parse(final Packet packet)
	{
		if ("presence".equals(packet.name))
		{
			// The type attribute goes through CommandStatus.parseStatus, while iq and message keep
			// their type as a string.
			return new Presence(packet.getAttribute("id"), packet.getAttribute("to"), packet.getAttribute("from"),
					CommandStatus.parseStatus(packet.getAttribute("type")), presenceProvider.parseChildren(packet.children));
		}
		else if (Iq.isIq(packet))
		{
			return Iq.parseIq(packet, iqProvider);
		}

		else if ("message".equals(packet.name))
		{
			final String id = packet.getAttribute("id");
			final String type = packet.getAttribute("type");
			final String from = packet.getAttribute("from");
			final String to = packet.getAttribute("to");
			return new Message(id, type, from, to, packet.getText());
		}
		else
			return packet;
	}
}
