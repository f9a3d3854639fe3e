/*
 * A StanzaError fixed to the stream element name and the streams namespace, which StreamProvider
 * builds from an error packet's text.
 */
package app.net.session.state;

import app.net.session.command.StanzaError;

public final class StreamElement extends StanzaError {
  public StreamElement() {
    super("stream", "http://etherx.jabber.org/streams", null, 0, null);
  }

  public StreamElement(Object content) {
    super("stream", "http://etherx.jabber.org/streams", null, 0, content);
  }
}
