/*
 * Represents an error element with an optional prefix, namespace, type, numeric code and payload,
 * and writes it back to XML. isError checks only the element name. ErrorProvider relies on that
 * check both to accept and to parse.
 */
package app.net.session.command;

import app.util.xml.Packet;
import app.util.xml.XmlBuilder;

public class StanzaError
{
	public final Object payload;
	private int code;
	private String prefix;
	private String type;
	private String xmlns;

	public StanzaError(final String xmlns, final String type, final int code, final Object payload)
	{
		this(null, xmlns, type, code, payload);
	}

	public StanzaError(final String prefix, final String xmlns, final String type, final int code, final Object payload)
	{
		this.prefix = prefix;
		this.xmlns = xmlns;
		this.type = type;
		this.code = code;
		this.payload = payload;
	}

	public static boolean isError(final Packet packet)
	{
		return "error".equals(packet.name);
	}

	@Override
	public String toString()
	{
		final XmlBuilder builder = new XmlBuilder(prefix, "error");
		builder.attribute("xmlns", xmlns);
		builder.attribute("type", type);
		// A code of 0 means none, so the code attribute is left out. ErrorProvider maps a missing
		// code to 0.
		if (code != 0)
			builder.attribute("code", code);

		return builder.append(payload);
	}
}
