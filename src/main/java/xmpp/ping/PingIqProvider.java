package xmpp.ping;

import app.net.session.FilterSource;
import app.util.xml.ElementProvider;
import app.util.xml.Packet;

/**
 * Turns ping elements into PingIq and is registered in the second and third filter slots.
 */
public final class PingIqProvider extends ElementProvider implements FilterSource {
  @Override
  public final boolean matches(Packet candidate) {
    return candidate.hasNamespace("urn:xmpp:ping");
  }

  @Override
  public final Object parse(Packet stanza) {
    // Only an element named ping becomes a PingIq; anything else in the namespace is handed back
    // unchanged.
    if (matches(stanza) && "ping".equals(stanza.name)) {
      return new PingIq();
    } else {
      return stanza;
    }
  }

  /**
   * A null slot means this source contributes no provider there.
   */
  @Override
  public final ElementProvider firstFilter() {
    return null;
  }

  @Override
  public final ElementProvider secondFilter() {
    return this;
  }

  @Override
  public final ElementProvider thirdFilter() {
    return this;
  }

  @Override
  public final ElementProvider fourthFilter() {
    return null;
  }
}
