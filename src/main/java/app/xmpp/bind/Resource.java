package app.xmpp.bind;

import app.util.xml.XmlBuilder;

/**
 * Written as a resource child. Bind.forResource wraps one in a bind element.
 */
public final class Resource
{
	private final String resource;

	public Resource(final String resource)
	{
		this.resource = resource;
	}

	@Override
	public final String toString()
	{
		return new XmlBuilder("resource").append(android.support.v4.a.Utils.escapeHtml(resource));
	}
}
