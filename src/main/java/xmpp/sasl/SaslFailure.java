/*
 * A Failure in the SASL namespace that carries the text read from a failure element.
 */
package xmpp.sasl;

import app.net.session.command.Failure;

public final class SaslFailure extends Failure {
  public final String text;

  public SaslFailure(String text) {
    super("urn:ietf:params:xml:ns:xmpp-sasl");
    this.text = text;
  }
}
