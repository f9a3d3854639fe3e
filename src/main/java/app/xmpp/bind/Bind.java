/*
 * Represents a resource-binding element that holds one value: a Jid, a Resource or the element's
 * own text. parseBind takes the first jid or resource child it finds. toString writes the value
 * inside a bind element in the xmpp-bind namespace.
 */
package app.xmpp.bind;

import app.util.xml.Packet;
import app.util.xml.XmlBuilder;
import app.util.xml.XmlNode;

public class Bind
{
	private final Object value;

	public Bind()
	{
		this(null);
	}

	private Bind(final Object value)
	{
		this.value = value;
	}

	public static Bind forResource(final String resource)
	{
		return new Bind(new Resource(resource));
	}

	public static boolean isBind(final Packet packet)
	{
		return "bind".equals(packet.name);
	}

	public static Bind parseBind(final Packet packet)
	{
		for (final XmlNode node : packet.children)
		{
			if (node instanceof Packet)
			{
				final Packet child = (Packet) node;

				if ("jid".equals(child.name))
				{
					return new Bind(new Jid(child.getText()));
				}
				else if ("resource".equals(child.name))
				{
					return new Bind(new Resource(child.getText()));
				}
			}
		}

		// With no jid or resource child, the element text is kept as a plain string, so getJid
		// returns null.
		return new Bind(packet.getText());
	}

	public final String getJid()
	{
		return value instanceof Jid ? ((Jid) value).getJid() : null;
	}

	@Override
	public String toString()
	{
		return new XmlBuilder("bind").attribute("xmlns", "urn:ietf:params:xml:ns:xmpp-bind").append(value);
	}
}
