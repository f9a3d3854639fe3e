/*
 * Holds the advertised list of SASL mechanisms. fromStanza collects the names of the mechanism
 * children, and the private constructor wraps each one in a SaslMechanism. supports looks up a
 * name, and toString writes the list back inside a mechanisms element.
 */
package xmpp.sasl;

import app.util.xml.Packet;
import app.util.xml.XmlBuilder;
import app.util.xml.XmlNode;

import java.util.ArrayList;
import java.util.List;

public class SaslMechanisms {
  private final Object[] mechanisms;

  private SaslMechanisms(String... mechanisms) {
    final int count = mechanisms.length;
    this.mechanisms = new Object[count];
    for (int index=0; index<count; index++) {
      this.mechanisms[index] = new SaslMechanism(mechanisms[index]);
    }
  }

  public static boolean isMechanismsElement(Packet stanza) {
    return "mechanisms".equals(stanza.name);
  }

  public static SaslMechanisms fromStanza(Packet stanza) {
    List<SaslMechanism> items = new ArrayList<>();
    for (XmlNode child : stanza.children) {
      if (child instanceof Packet) {
        final Packet element = (Packet)child;
        if ("mechanism".equals(element.name)) {
          // The first child node's string form becomes the name, and a mechanism element with no
          // children makes next() throw NoSuchElementException.
          items.add(new SaslMechanism(element.children.iterator().next().toString()));
        }
      }
    }
    // The names are copied into a String array because the constructor takes plain strings and
    // builds the wrappers again.
    final int count = items.size();
    String[] mechanisms = new String[count];
    for (int index=0; index<count; index++) {
      mechanisms[index] = items.get(index).getMechanism();
    }
    return new SaslMechanisms(mechanisms);
  }

  public final boolean supports(String mechanism) {
    // Matching is exact and case-sensitive, and a null name gives false.
    if (mechanism != null) {
      for (Object item : mechanisms) {
        if (item instanceof SaslMechanism && mechanism.equals(((SaslMechanism)item).getMechanism())) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public String toString() {
    final XmlBuilder builder = new XmlBuilder("mechanisms");
    builder.attribute("xmlns", "urn:ietf:params:xml:ns:xmpp-sasl");
    return builder.build(mechanisms);
  }
}
