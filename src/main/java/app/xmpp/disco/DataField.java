/*
 * Represents a data form field with var and type attributes and parsed children. parseField runs
 * each child through a shared FieldValueProvider, so value elements become Value objects and
 * others stay as packets. toString writes them back inside a field element.
 */
package app.xmpp.disco;

import app.util.xml.ElementProvider;
import app.util.xml.Packet;
import app.util.xml.XmlBuilder;

public final class DataField
{
	private static final ElementProvider valueProvider = new FieldValueProvider();
	private final Object[] children;
	private final String type;
	private final String varName;

	private DataField(final String varName, final String type, final Object... children)
	{
		this.varName = varName;
		this.type = type;
		this.children = children;
	}

	public static boolean isField(final Packet packet)
	{
		return "field".equals(packet.name);
	}

	public static DataField parseField(final Packet packet)
	{
		return new DataField(packet.getAttribute("var"), packet.getAttribute("type"), valueProvider.parseChildren(packet.children));
	}

	@Override
	public final String toString()
	{
		return new XmlBuilder("field").attribute("var", varName).attribute("type", type).append(children);
	}
}
