/*
 * Builds the resume request for an earlier stream, named by previd, with h giving the count of
 * stanzas already handled.
 */
package app.net.session.state;

import app.util.xml.XmlBuilder;

public final class SmResume {
  private final String previousId;
  private final int handledCount;

  public SmResume(String previousId, int handledCount) {
    this.previousId = previousId;
    this.handledCount = handledCount;
  }

  // Request stream session resume at given sequence number
  @Override
  public final String toString() {
    final XmlBuilder builder = new XmlBuilder("resume");
    builder.attribute("xmlns", "urn:xmpp:sm:3");
    // Both attributes are always written, h first and previd second.
    builder.attribute("h", handledCount);
    builder.attribute("previd", previousId);
    return builder.build();
  }
}
