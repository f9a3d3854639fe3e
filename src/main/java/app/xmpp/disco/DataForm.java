/*
 * Represents a jabber:x:data form. isDataForm requires both that namespace and the element name x.
 * parseDataForm keeps the type attribute and parses the children with a shared DataFormProvider,
 * which turns field elements into DataField objects. toString writes the form back out with its
 * namespace.
 */
package app.xmpp.disco;

import app.util.xml.ElementProvider;
import app.util.xml.Packet;
import app.util.xml.XmlBuilder;

public final class DataForm
{
	private static final ElementProvider childProvider = new DataFormProvider();
	private final Object[] children;
	private final String type;

	private DataForm(final String type, final Object... children)
	{
		this.type = type;
		this.children = children;
	}

	public static boolean isDataForm(final Packet packet)
	{
		return packet.hasNamespace("jabber:x:data") && "x".equals(packet.name);
	}

	public static DataForm parseDataForm(final Packet packet)
	{
		return new DataForm(packet.getAttribute("type"), childProvider.parseChildren(packet.children));
	}

	@Override
	public final String toString()
	{
		return new XmlBuilder("x").attribute("xmlns", "jabber:x:data").attribute("type", type).append(children);
	}
}
