/*
 * Maps any packet in the stream management namespace to the shared StreamManagement instance,
 * whatever its element name, and returns other packets unchanged.
 */
package app.net.session.state;

import app.util.xml.ElementProvider;
import app.util.xml.Packet;

final class SmFeatureProvider extends ElementProvider {
  @Override
  public final boolean matches(Packet stanza) {
    return StreamManagement.isSmStanza(stanza);
  }

  @Override
  public final Object parse(Packet stanza) {
    if (StreamManagement.isSmStanza(stanza)) {
      return StreamManagement.getInstance();
    } else {
      return stanza;
    }
  }
}
