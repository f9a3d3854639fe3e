/*
 * Serializes an empty success element whose xmlns is the namespace given at construction, which
 * SaslSuccess fixes to SASL.
 */
package xmpp.sasl;

import app.util.xml.XmlBuilder;

public class SaslSuccessBase {
  private final String namespace;

  public SaslSuccessBase(String namespace) {
    this.namespace = namespace;
  }

  @Override
  public String toString() {
    return new XmlBuilder("success")
      .attribute("xmlns", namespace)
      .build();
  }
}
