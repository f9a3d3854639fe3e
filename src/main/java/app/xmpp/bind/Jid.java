/*
 * Holds a JID string and writes it as a jid element, with the text passed through escapeHtml
 * first.
 */
package app.xmpp.bind;

import app.util.xml.XmlBuilder;

public final class Jid
{
	private final String jid;

	public Jid(final String jid)
	{
		this.jid = jid;
	}

	public final String getJid()
	{
		return jid;
	}

	@Override
	public final String toString()
	{
		return new XmlBuilder("jid").append(android.support.v4.a.Utils.escapeHtml(jid));
	}
}
