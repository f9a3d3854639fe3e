/*
 * Has no state and serializes as an empty r element in the stream management namespace, which asks
 * the peer for an ack.
 */
package app.net.session.state;

import app.util.xml.XmlBuilder;

public final class SmAckRequest {
  // Requests stream management acknowledgement
  @Override
  public final String toString() {
    return new XmlBuilder("r")
      .attribute("xmlns", "urn:xmpp:sm:3")
      .build();
  }
}
