/*
 * Holds an app id and a token and writes them as attributes of an identity element that has no
 * namespace of its own.
 */
package xmpp.push;

import app.util.xml.XmlBuilder;

public final class IdentityElement {
  private final String appId;
  private final String token;

  public IdentityElement(String appId, String token) {
    this.appId = appId;
    this.token = token;
  }

  @Override
  public final String toString() {
    final XmlBuilder builder = new XmlBuilder("identity");
    builder.attribute("app_id", appId);
    builder.attribute("token", token);
    return builder.build();
  }
}
