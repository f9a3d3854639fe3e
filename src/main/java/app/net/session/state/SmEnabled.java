/*
 * Holds an enabled reply with its stream id, location, resume limit and resume flag, exposes the
 * id and location, and serializes all four back to XML.
 */
package app.net.session.state;

import app.util.xml.XmlBuilder;

public final class SmEnabled {
  private final String streamId;
  private final String location;
  private final int maxResumeTime;
  private final boolean resumeEnabled;

  public SmEnabled() {
    this(null, null, 0, false);
  }

  public SmEnabled(String streamId, String location, int maxResumeTime, boolean resumeEnabled) {
    this.streamId = streamId;
    this.location = location;
    this.maxResumeTime = maxResumeTime;
    this.resumeEnabled = resumeEnabled;
  }

  public final String getLocation() {
    return location;
  }

  public final String getStreamId() {
    return streamId;
  }

  @Override
  public final String toString() {
    final XmlBuilder builder = new XmlBuilder("enabled");
    builder.attribute("xmlns", "urn:xmpp:sm:3");
    // id and location are handed to the builder whatever their value, while max appears only when
    // positive and resume only when true, as in SmEnable.
    builder.attribute("id", streamId);
    builder.attribute("location", location);
    if (maxResumeTime > 0) {
      builder.attribute("max", maxResumeTime);
    }
    if (resumeEnabled) {
      builder.attribute("resume", Boolean.toString(resumeEnabled));
    }
    return builder.build();
  }
}
