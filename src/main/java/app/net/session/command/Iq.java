/*
 * Models an iq stanza as four attributes plus an array of payload objects. It is built directly
 * for sending, or by parseIq from a received Packet. During parsing, children that the payload
 * provider accepts are replaced by its typed result, and the rest stay as raw nodes. getPayload
 * can then find a typed payload by class, and toString writes every payload back out.
 */
package app.net.session.command;

import app.util.xml.ElementProvider;
import app.util.xml.Packet;
import app.util.xml.XmlBuilder;
import app.util.xml.XmlNode;

import java.util.Iterator;

public class Iq
{
	private final Object[] payload;
	private final String id;
	private final String type;
	private final String from;
	private final String to;

	public Iq(final String id, final String type, final String from, final String to, final Object... payload)
	{
		this.id = id;
		this.type = type;
		this.from = from;
		this.to = to;
		this.payload = payload;
	}

	public static Iq parseIq(final Packet packet, final ElementProvider payloadProvider)
	{
		final String id = packet.getAttribute("id");
		final String type = packet.getAttribute("type");
		final String from = packet.getAttribute("from");
		final String to = packet.getAttribute("to");
		// The array is sized from the child list and filled in iteration order, so payload[i]
		// matches the i-th child node, non-Packet nodes included.
		final Object[] payload = new Object[packet.children.size()];
		final Iterator<XmlNode> iterator = packet.children.iterator();
		for (int i = 0; i < payload.length; i++)
		{
			Object child = iterator.next();
			if (child instanceof Packet)
			{
				final Packet childPacket = (Packet) child;
				// A null provider leaves every child as the raw node.
				if (payloadProvider != null && payloadProvider.accepts(childPacket))
				{
					child = payloadProvider.parse(childPacket);
				}
			}

			payload[i] = child;
		}
		return new Iq(id, type, from, to, payload);
	}

	public static boolean isIq(final Packet packet)
	{
		return "iq".equals(packet.name);
	}

	public final Object getPayload(final Class type)
	{
		for (final Object child : payload)
		{
			if (type.isInstance(child))
			{
				return child;
			}
		}

		return null;
	}

	@Override
	public String toString()
	{
		final XmlBuilder builder = new XmlBuilder("iq");
		builder.attribute("id", id);
		builder.attribute("type", type);
		builder.attribute("from", from);
		builder.attribute("to", to);
		return builder.append(payload);
	}
}
