/*
 * Maps SASL packets to a SaslSuccess, to a SaslFailure holding its text, or to a PlainAuth built
 * from the first child of an auth element with the PLAIN mechanism. Anything else is returned
 * unchanged.
 */
package xmpp.sasl;

import app.util.xml.ElementProvider;
import app.util.xml.Packet;

public final class SaslResultProvider extends ElementProvider {
  @Override
  public final boolean matches(Packet candidate) {
    return candidate.hasNamespace("urn:ietf:params:xml:ns:xmpp-sasl");
  }

  @Override
  public final Object parse(Packet stanza) {
    final boolean isSuccess = "success".equals(stanza.name) && stanza.hasNamespace("urn:ietf:params:xml:ns:xmpp-sasl");
    if (isSuccess) {
      return new SaslSuccess();
    }
    final boolean isFailure = "failure".equals(stanza.name) && stanza.hasNamespace("urn:ietf:params:xml:ns:xmpp-sasl");
    if (isFailure) {
      return new SaslFailure(stanza.getText());
    }
    // This check does not test the namespace, and an auth element with no children makes next()
    // throw.
    final boolean isPlainAuth = "auth".equals(stanza.name) && "PLAIN".equals(stanza.attributes.get("mechanism"));
    if (isPlainAuth) {
      return new PlainAuth(stanza.children.iterator().next().toString());
    }
    return stanza;
  }
}
