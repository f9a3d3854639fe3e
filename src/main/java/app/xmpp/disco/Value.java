/*
 * Holds a field value string and writes it as the text of a value element.
 */
package app.xmpp.disco;

import app.util.xml.XmlBuilder;

public final class Value
{
	private final String value;

	public Value(final String value)
	{
		this.value = value;
	}

	@Override
	public final String toString()
	{
		return new XmlBuilder("value").append(value);
	}
}
