package app.net.session.state;

import app.net.session.FilterSource;
import app.util.xml.ElementProvider;
import app.util.xml.Packet;
import app.util.xml.XmlBuilder;

/**
 * One shared instance stands for the advertised sm feature, and SmFeatureProvider returns it.
 */
public class StreamManagement implements FilterSource {
  private static final ElementProvider featureProvider = new SmFeatureProvider();
  private static final ElementProvider elementProvider = new SmElementProvider();
  private static final StreamManagement instance = new StreamManagement();

  /**
   * Namespace test only; SmElementProvider checks the element names.
   */
  public static boolean isSmStanza(Packet stanza) {
    return stanza.hasNamespace("urn:xmpp:sm:3");
  }

  /**
   * New stream management element types must be added here too, or they are not recognised.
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
   * The element provider sits in the first slot and the feature provider in the third.
   */
  @Override
  public final ElementProvider firstFilter() {
    return elementProvider;
  }

  @Override
  public final ElementProvider secondFilter() {
    return null;
  }

  @Override
  public final ElementProvider thirdFilter() {
    return featureProvider;
  }

  @Override
  public final ElementProvider fourthFilter() {
    return null;
  }

  @Override
  public String toString() {
    return new XmlBuilder("sm")
      .attribute("xmlns", "urn:xmpp:sm:3")
      .build();
  }
}
