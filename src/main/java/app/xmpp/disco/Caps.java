/*
 * Holds the node, hash and ver values of an entity capabilities element and writes them as
 * attributes of an empty c element in the caps namespace.
 */
package app.xmpp.disco;

import app.util.xml.XmlBuilder;

public final class Caps
{
	private final String hash;
	private final String node;
	private final String ver;

	public Caps(final String node, final String hash, final String ver)
	{
		this.hash = hash;
		this.node = node;
		this.ver = ver;
	}

	@Override
	public final String toString()
	{
		return new XmlBuilder("c").attribute("xmlns", "http://jabber.org/protocol/caps").attribute("node", node).attribute("hash", hash)
				.attribute("ver", ver).build();
	}
}
