/*
 * Holds the category, name and type attributes of a disco identity and writes them, in that order,
 * on an empty identity element.
 */
package app.xmpp.disco;

import app.util.xml.XmlBuilder;

public final class Identity
{
	private final String category;
	private final String name;
	private final String type;

	public Identity(final String category, final String name, final String type)
	{
		this.category = category;
		this.name = name;
		this.type = type;
	}

	@Override
	public final String toString()
	{
		return new XmlBuilder("identity").attribute("category", category).attribute("name", name).attribute("type", type).build();
	}
}
