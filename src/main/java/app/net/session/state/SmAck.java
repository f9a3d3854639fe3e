/*
 * Holds an immutable handled-stanza count and serializes it as an a element in the stream
 * management namespace, with the count in its h attribute.
 */
package app.net.session.state;

import app.util.xml.XmlBuilder;

public final class SmAck {
  private final int handledCount;

  public SmAck(int handledCount) {
    this.handledCount = handledCount;
  }

  public final int getHandledCount() {
    return handledCount;
  }

  // Stream management acknowledgement element
  @Override
  public final String toString() {
    return new XmlBuilder("a")
      .attribute("xmlns", "urn:xmpp:sm:3")
      .attribute("h", Integer.toString(handledCount))
      .build();
  }
}
