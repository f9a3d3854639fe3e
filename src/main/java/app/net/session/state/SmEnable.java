/*
 * Builds the outgoing enable request, and the no-argument form asks for stream management without
 * resumption.
 */
package app.net.session.state;

import app.util.xml.XmlBuilder;

public final class SmEnable {
  private final int maxResumeTime;
  private final boolean resumeEnabled;

  public SmEnable() {
    this(0, false);
  }

  public SmEnable(int maxResumeTime, boolean resumeEnabled) {
    this.maxResumeTime = maxResumeTime;
    this.resumeEnabled = resumeEnabled;
  }

  // Enables and optionally configures stream management
  @Override
  public final String toString() {
    final XmlBuilder builder = new XmlBuilder("enable");
    builder.attribute("xmlns", "urn:xmpp:sm:3");
    // A max of 0 or less and a false resume flag are both left out, so new SmEnable() writes only
    // the namespaced enable element.
    if (maxResumeTime > 0) {
      builder.attribute("max", maxResumeTime);
    }
    if (resumeEnabled) {
      builder.attribute("resume", Boolean.toString(resumeEnabled));
    }
    return builder.build();
  }
}
