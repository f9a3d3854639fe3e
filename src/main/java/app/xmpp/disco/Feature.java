/*
 * Holds a feature's var value and writes it as an empty feature element.
 */
package app.xmpp.disco;

import app.util.xml.XmlBuilder;

public final class Feature
{
	private final String varName;

	public Feature(final String varName)
	{
		this.varName = varName;
	}

	@Override
	public final String toString()
	{
		return new XmlBuilder("feature").attribute("var", varName).build();
	}
}
