/*
 * Maps a mechanisms element in the SASL namespace to SaslMechanisms through fromStanza, and
 * returns any other packet unchanged.
 */
package xmpp.sasl;

import app.util.xml.ElementProvider;
import app.util.xml.Packet;

public final class SaslMechanismsProvider extends ElementProvider {
  @Override
  public final boolean matches(Packet candidate) {
    return candidate.hasNamespace("urn:ietf:params:xml:ns:xmpp-sasl");
  }

  @Override
  public final Object parse(Packet stanza) {
    if (SaslMechanisms.isMechanismsElement(stanza)) {
      return SaslMechanisms.fromStanza(stanza);
    } else {
      return stanza;
    }
  }
}
