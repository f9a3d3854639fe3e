package xmpp.sasl;

import app.net.session.FilterSource;
import app.util.xml.ElementProvider;

/**
 * Result elements go through the top-level slot and mechanism lists through the stream element
 * slot; both providers are shared static instances.
 */
public final class SaslModule implements FilterSource {
  private static final ElementProvider saslResultProvider = new SaslResultProvider();
  private static final ElementProvider mechanismsProvider = new SaslMechanismsProvider();

  @Override
  public final ElementProvider topLevelFilter() {
    return saslResultProvider;
  }

  @Override
  public final ElementProvider iqPayloadFilter() {
    return null;
  }

  @Override
  public final ElementProvider streamElementFilter() {
    return mechanismsProvider;
  }

  @Override
  public final ElementProvider presencePayloadFilter() {
    return null;
  }
}
