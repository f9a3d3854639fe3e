/*
 * Matches packets in the session namespace, turns session elements into a new SessionIq, and
 * registers itself in the iq payload and stream element slots while returning null for the other
 * two.
 */
package xmpp.bind;

import app.net.session.FilterSource;
import app.util.xml.ElementProvider;
import app.util.xml.Packet;

/**
 * Same registration as the ping provider: iq payload and stream element slots only.
 */
public final class SessionIqProvider extends ElementProvider implements FilterSource {
  @Override
  public final boolean matches(Packet candidate) {
    return candidate.hasNamespace("urn:ietf:params:xml:ns:xmpp-session");
  }

  @Override
  public final Object parse(Packet stanza) {
    // Only the name is tested here, since the namespace test lives in matches.
    if (SessionIq.isSessionElement(stanza)) {
      return SessionIq.create();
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
