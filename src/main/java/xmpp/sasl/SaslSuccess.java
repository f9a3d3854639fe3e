/*
 * A success element fixed to the SASL namespace and serialized by SaslSuccessBase.
 */
package xmpp.sasl;

public final class SaslSuccess extends SaslSuccessBase {
  public SaslSuccess() {
    super("urn:ietf:params:xml:ns:xmpp-sasl");
  }
}
