/*
 * Represents a presence stanza with an id, addressing, a CommandStatus type and payload objects,
 * written out by toString. The shorter constructors chain down to the five-argument one and leave
 * the unset fields null. StanzaProvider uses the full form, with payloads parsed by the presence
 * chain.
 */
package app.net.session.command;

import app.util.xml.XmlBuilder;

public final class Presence
{
	private final Object[] payload;
	private final String from;
	private final String id;
	private final String to;
	private final CommandStatus type;

	/**
	 * Only the id is set here; to, from, type and payload all end up null.
	 */
	public Presence(final String id)
	{
		this(id, null, null);
	}

	public Presence(final String id, final CommandStatus type)
	{
		this(id, null, null, type);
	}

	private Presence(final String id, final String to, final String from)
	{
		this(id, null, null, null);
	}

	private Presence(final String id, final String to, final String from, final CommandStatus type)
	{
		this(id, to, from, type, null);
	}

	public Presence(final String id, final String to, final String from, final CommandStatus type, final Object[] payload)
	{
		this.id = id;
		this.to = to;
		this.from = from;
		this.type = type;
		this.payload = payload;
	}

	@Override
	public final String toString()
	{
		final XmlBuilder builder = new XmlBuilder("presence");
		builder.attribute("from", from);
		builder.attribute("to", to);
		builder.attribute("id", id);
		builder.attribute("type", type);
		return builder.append(payload);
	}
}
