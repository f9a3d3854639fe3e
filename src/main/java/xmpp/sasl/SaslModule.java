package xmpp.sasl;

import app.net.session.FilterSource;
import app.util.xml.ElementProvider;

/**
 * Result elements go through the first slot and mechanism lists through the third; both providers
 * are shared static instances.
 */
public final class SaslModule implements FilterSource {
  private static final ElementProvider saslResultProvider = new SaslResultProvider();
  private static final ElementProvider mechanismsProvider = new SaslMechanismsProvider();

  @Override
  public final ElementProvider firstFilter() {
    return saslResultProvider;
  }

  @Override
  public final ElementProvider secondFilter() {
    return null;
  }

  @Override
  public final ElementProvider thirdFilter() {
    return mechanismsProvider;
  }

  @Override
  public final ElementProvider fourthFilter() {
    return null;
  }
}
