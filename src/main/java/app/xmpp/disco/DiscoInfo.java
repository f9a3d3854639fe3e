/*
 * Represents a disco#info query with its node attribute and parsed children. parseDiscoInfo hands
 * each child to a shared DiscoInfoElementProvider, which yields Identity, Feature and DataForm
 * objects. toString rebuilds the query element in the disco#info namespace around them.
 */
package app.xmpp.disco;

import app.util.xml.ElementProvider;
import app.util.xml.Packet;
import app.util.xml.XmlBuilder;

public final class DiscoInfo
{
	private static final ElementProvider childProvider = new DiscoInfoElementProvider();
	private final Object[] children;
	private final String node;

	private DiscoInfo(final String node, final Object... children)
	{
		this.node = node;
		this.children = children;
	}

	public static boolean isDiscoInfo(final Packet packet)
	{
		return packet.hasNamespace("http://jabber.org/protocol/disco#info") && "query".equals(packet.name);
	}

	public static DiscoInfo parseDiscoInfo(final Packet packet)
	{
		return new DiscoInfo(packet.getAttribute("node"), childProvider.parseChildren(packet.children));
	}

	@Override
	public final String toString()
	{
		return new XmlBuilder("query").attribute("xmlns", "http://jabber.org/protocol/disco#info").attribute("node", node).append(children);
	}
}
