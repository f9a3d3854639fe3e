/*
 * Writes an auth element in the SASL namespace with the mechanism attribute, and uses whatever
 * getPayload returns as the body, which is null here and the credentials in PlainAuth.
 */
package xmpp.sasl;

import app.util.xml.XmlBuilder;

public class SaslAuth {
  private final String mechanism;

  public SaslAuth(String mechanism) {
    this.mechanism = mechanism;
  }

  protected Object getPayload() {
    return null;
  }

  @Override
  public String toString() {
    final XmlBuilder builder = new XmlBuilder("auth");
    builder.attribute("xmlns", "urn:ietf:params:xml:ns:xmpp-sasl");
    builder.attribute("mechanism", mechanism);
    return builder.build(getPayload());
  }
}
