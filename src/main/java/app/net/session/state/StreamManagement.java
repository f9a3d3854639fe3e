/*
 * Stands both for the stream management feature and for the FilterSource that registers its two
 * providers. Static helpers test for the namespace and for the six message classes, and
 * getInstance and SmFeatureProvider hand out one shared instance.
 */
package app.net.session.state;

import app.net.session.FilterSource;
import app.util.xml.ElementProvider;
import app.util.xml.Packet;
import app.util.xml.XmlBuilder;

public class StreamManagement implements FilterSource {
  private static final ElementProvider featureProvider = new SmFeatureProvider();
  private static final ElementProvider elementProvider = new SmElementProvider();
  private static final StreamManagement instance = new StreamManagement();

  public static boolean isSmStanza(Packet stanza) {
    return stanza.hasNamespace("urn:xmpp:sm:3");
  }

  /**
   * Recognizes exactly these six classes, so any new stream management message type must be added
   * here to count.
   */
  public static boolean isSmObject(Object inputObject) {
    return inputObject instanceof SmAck ||
      inputObject instanceof SmAckRequest ||
      inputObject instanceof SmEnable ||
      inputObject instanceof SmEnabled ||
      inputObject instanceof SmResume ||
      inputObject instanceof SmResumed;
  }

  public static StreamManagement getInstance() {
    return instance;
  }

  /**
   * The element provider sits in the top-level slot and the feature provider in the stream element
   * slot.
   */
  @Override
  public final ElementProvider topLevelFilter() {
    return elementProvider;
  }

  @Override
  public final ElementProvider iqPayloadFilter() {
    return null;
  }

  @Override
  public final ElementProvider streamElementFilter() {
    return featureProvider;
  }

  @Override
  public final ElementProvider presencePayloadFilter() {
    return null;
  }

  @Override
  public String toString() {
    // Serializes the feature as an empty sm element in the stream management namespace.
    return new XmlBuilder("sm")
      .attribute("xmlns", "urn:xmpp:sm:3")
      .build();
  }
}
