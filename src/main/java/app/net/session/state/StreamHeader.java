/*
 * Describes the stream opening tag with its to, from, id, prefix and version. toString writes the
 * full start tag with namespace declarations, and toStreamOpenTag writes only the prefixed open
 * tag. The shorter constructors chain down to the five-argument one.
 */
package app.net.session.state;

import app.util.xml.XmlBuilder;

public final class StreamHeader {
  private final String to;
  private final String from;
  private final String id;
  private final String streamPrefix;
  private final String version;

  public StreamHeader() {
    this(null);
  }

  public StreamHeader(String to) {
    this(to, null);
  }

  private StreamHeader(String to, String from) {
    this(to, null, null);
  }

  /**
   * A header built as new StreamHeader(host) ends up here and gets a null from and id, the prefix
   * stream and version 1.0.
   */
  private StreamHeader(String to, String from, String id) {
    this(to, from, null, "stream", "1.0");
  }

  public StreamHeader(String to, String from, String id, String streamPrefix, String version) {
    this.to = to;
    this.from = from;
    this.id = id;
    this.streamPrefix = streamPrefix;
    this.version = version;
  }

  /**
   * Leaves out the namespace, version and addressing attributes that toString writes.
   */
  public final String toStreamOpenTag() {
    return new XmlBuilder(streamPrefix, "stream").buildOpenTag();
  }

  public final String getFrom() {
    return from;
  }

  public final String getId() {
    return id;
  }

  // Starts the stream
  @Override
  public final String toString() {
    // Declares jabber:client as the default namespace and binds the prefix to the streams
    // namespace, then calls buildStartTag rather than the build call used by the other types here.
    final XmlBuilder builder = new XmlBuilder(streamPrefix, "stream");
    builder.attribute("xmlns", "jabber:client");
    builder.attribute("xmlns", streamPrefix, "http://etherx.jabber.org/streams");
    builder.attribute("version", version);
    builder.attribute("id", id);
    builder.attribute("to", to);
    builder.attribute("from", from);
    return builder.buildStartTag();
  }
}
