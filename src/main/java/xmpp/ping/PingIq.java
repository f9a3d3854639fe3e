/*
 * Has no state and serializes as an empty ping element in the ping namespace.
 */
package xmpp.ping;

import app.util.xml.XmlBuilder;

public final class PingIq {
  @Override
  public final String toString() {
    return new XmlBuilder("ping")
      .attribute("xmlns", "urn:xmpp:ping")
      .build();
  }
}
