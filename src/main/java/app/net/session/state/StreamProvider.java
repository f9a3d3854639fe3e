/*
 * Parses packets in the streams namespace into typed objects. The stream element becomes a
 * StreamHeader, an error becomes a StreamElement holding its text, and features become a Features
 * built from the children that the supplied provider parses. Any other packet is returned
 * unchanged.
 */
package app.net.session.state;

import app.net.session.command.Features;
import app.net.session.command.StanzaError;
import app.util.xml.ElementProvider;
import app.util.xml.Packet;

public final class StreamProvider extends ElementProvider {
  private final ElementProvider featuresProvider;

  public StreamProvider(ElementProvider featureProvider) {
    this.featuresProvider = featureProvider;
  }

  @Override
  public final boolean matches(Packet candidate) {
    return candidate.hasNamespace("http://etherx.jabber.org/streams");
  }

  @Override
  public final Object parse(Packet stanza) {
    if ("stream".equals(stanza.name)) {
      final String to = stanza.attributes.get("to");
      final String from = stanza.attributes.get("from");
      final String id = stanza.attributes.get("id");
      final String version = stanza.attributes.get("version");
      // The prefix is always set to stream here, whatever prefix the incoming tag used.
      return new StreamHeader(to, from, id, "stream", version);
    } else if (StanzaError.isError(stanza)) {
      return new StreamElement(stanza.getText());
    } else if ("features".equals(stanza.name)) {
      return new Features(featuresProvider.parseChildren(stanza.children));
    } else {
      return stanza;
    }
  }
}
