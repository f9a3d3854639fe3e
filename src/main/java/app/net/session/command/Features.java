/*
 * Wraps child objects in a features element under the stream prefix. getFeature returns the first
 * child that is an instance of the given class, or null when none matches.
 */
package app.net.session.command;

import app.util.xml.XmlBuilder;

public final class Features
{
	private final Object[] children;
	private final String prefix;

	private Features(final String prefix, final Object... children)
	{
		this.prefix = prefix;
		this.children = children;
	}

	public Features(final Object... children)
	{
		// Public callers always get the stream prefix.
		this("stream", children);
	}

	public final Object getFeature(final Class type)
	{
		for (final Object child : children)
		{
			if (type.isInstance(child))
			{
				return child;
			}
		}

		return null;
	}

	@Override
	public final String toString()
	{
		return new XmlBuilder(prefix, "features").append(children);
	}
}
