/*
 * Matches packets in the ping namespace and turns ping elements into a fresh PingIq each time.
 */
package xmpp.ping;

import app.net.session.FilterSource;
import app.util.xml.ElementProvider;
import app.util.xml.Packet;

/**
 * Turns ping elements into PingIq and is registered in the iq payload and stream element
 * slots.
 */
public final class PingIqProvider extends ElementProvider implements FilterSource {
  @Override
  public final boolean matches(Packet candidate) {
    return candidate.hasNamespace("urn:xmpp:ping");
  }

  @Override
  public final Object parse(Packet stanza) {
    // parse calls matches itself, so both the namespace and the name must fit, and any other
    // packet passes through as it came in.
    if (matches(stanza) && "ping".equals(stanza.name)) {
      return new PingIq();
    } else {
      return stanza;
    }
  }

  @Override
  public final ElementProvider topLevelFilter() {
    return null;
  }

  @Override
  public final ElementProvider iqPayloadFilter() {
    return this;
  }

  @Override
  public final ElementProvider streamElementFilter() {
    return this;
  }

  @Override
  public final ElementProvider presencePayloadFilter() {
    return null;
  }
}
