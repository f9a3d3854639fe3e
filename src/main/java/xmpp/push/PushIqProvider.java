/*
 * Turns push elements into PushIq carrying the action attribute plus either an IdentityElement
 * built from the first identity child or, when there is none, the element's text. Other packets
 * come back unchanged.
 */
package xmpp.push;

import app.net.session.FilterSource;
import app.util.xml.ElementProvider;
import app.util.xml.Packet;
import app.util.xml.XmlNode;

/**
 * Registered only in the iq payload slot.
 */
public final class PushIqProvider extends ElementProvider implements FilterSource {
  @Override
  public final boolean matches(Packet candidate) {
    return candidate.hasNamespace("http://push.example/protocol/push/gcm");
  }

  @Override
  public final Object parse(Packet stanza) {
    if ("push".equals(stanza.name)) {
      final String action = stanza.getAttribute("action");
      // Children are scanned in order and the first identity element ends the scan, so later
      // identity elements and other children are ignored.
      for (XmlNode child : stanza.children) {
        if (child instanceof Packet) {
          Packet element = (Packet)child;
          if ("identity".equals(element.name)) {
            return new PushIq(action, new IdentityElement(element.attributes.get("app_id"), element.attributes.get("token")));
          }
        }
      }
      // Reached when no child is an identity element, which includes a push element with no
      // children.
      return new PushIq(action, stanza.getText());
    }
    return stanza;
  }

  @Override
  public final ElementProvider topLevelFilter() {
    return null;
  }

  @Override
  public final ElementProvider iqPayloadFilter() {
    return this;
  }

  @Override
  public final ElementProvider streamElementFilter() {
    return null;
  }

  @Override
  public final ElementProvider presencePayloadFilter() {
    return null;
  }
}
