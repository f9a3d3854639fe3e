/*
 * Has no state and serializes as an empty session element in the session namespace, and
 * isSessionElement checks only the element name.
 */
package xmpp.bind;

import app.util.xml.Packet;
import app.util.xml.XmlBuilder;

public class SessionIq {
  public static SessionIq create() {
    return new SessionIq();
  }

  public static boolean isSessionElement(Packet element) {
    return "session".equals(element.name);
  }

  @Override
  public String toString() {
    return new XmlBuilder("session")
      .attribute("xmlns", "urn:ietf:params:xml:ns:xmpp-session")
      .build();
  }
}
