/*
 * Holds a resumed answer as parsed by SmElementProvider, exposes its previous stream id and
 * handled count through getters, and serializes them in the same shape as SmResume under the name
 * resumed.
 */
package app.net.session.state;

import app.util.xml.XmlBuilder;

public final class SmResumed {
  private final String previousId;
  private final int handledCount;

  public SmResumed(String previousId, int handledCount) {
    this.previousId = previousId;
    this.handledCount = handledCount;
  }

  public final int getHandledCount() {
    return handledCount;
  }

  public final String getPreviousId() {
    return previousId;
  }

  // Indicates stream session has been resumed at given sequence number
  @Override
  public final String toString() {
    final XmlBuilder builder = new XmlBuilder("resumed");
    builder.attribute("xmlns", "urn:xmpp:sm:3");
    builder.attribute("h", handledCount);
    builder.attribute("previd", previousId);
    return builder.build();
  }
}
