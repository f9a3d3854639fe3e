/*
 * Holds a message stanza's attributes and a single payload. StanzaProvider passes the element's
 * text as that payload. getBody returns the payload's string form, or null when no payload is set.
 * toString writes the attributes and appends the payload.
 */
package app.net.session.command;

import app.util.xml.XmlBuilder;

public final class Message
{
	private final Object payload;
	private final String id;
	private final String type;
	private final String from;
	private final String to;

	public Message(final String id, final String type, final String from, final String to, final Object payload)
	{
		this.id = id;
		this.type = type;
		this.from = from;
		this.to = to;
		this.payload = payload;
	}

	public final String getBody()
	{
		// Calling toString lets a non-string payload still yield a body.
		return payload == null ? null : payload.toString();
	}

	public final String getFrom()
	{
		return from;
	}

	public final String getId()
	{
		return id;
	}

	public final String getType()
	{
		return type;
	}

	public final Object getPayload()
	{
		return payload;
	}

	@Override
	public final String toString()
	{
		final XmlBuilder builder = new XmlBuilder("message");
		builder.attribute("id", id);
		builder.attribute("type", type);
		builder.attribute("from", from);
		builder.attribute("to", to);
		return builder.append(payload);
	}
}
