/*
 * Wraps one mechanism name, serializes it as a mechanism element with the name as its body, and
 * supplies the name that SaslMechanisms compares.
 */
package xmpp.sasl;

import app.util.xml.XmlBuilder;

public final class SaslMechanism {
  private final String mechanism;

  public SaslMechanism(String mechanism) {
    this.mechanism = mechanism;
  }

  public final String getMechanism() {
    return mechanism;
  }

  @Override
  public final String toString() {
    return new XmlBuilder("mechanism").build(mechanism);
  }
}
