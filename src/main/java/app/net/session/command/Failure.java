/*
 * Holds a namespace and writes it as an empty failure element carrying that xmlns attribute.
 */
package app.net.session.command;

import app.util.xml.XmlBuilder;

public class Failure
{
	private final String xmlns;

	public Failure(final String xmlns)
	{
		this.xmlns = xmlns;
	}

	@Override
	public String toString()
	{
		return new XmlBuilder("failure").attribute("xmlns", xmlns).build();
	}
}
