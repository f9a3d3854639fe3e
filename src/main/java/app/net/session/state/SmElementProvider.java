/*
 * Turns incoming stream management elements into ack, ack request, enable, enabled, resume and
 * resumed objects. parse chooses the type by element name, reads numbers through parseCount and
 * reads resume flags with a true-or-1 test. It returns the original packet when no branch fits.
 */
package app.net.session.state;

import app.util.xml.ElementProvider;
import app.util.xml.Packet;

final class SmElementProvider extends ElementProvider {
  /**
   * A missing attribute or a non-numeric value such as "abc" gives 0 instead of throwing, so an a
   * element without h becomes SmAck(0).
   */
  private static int parseCount(String value) {
    if (value == null) {
      return 0;
    }
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  @Override
  public final boolean matches(Packet stanza) {
    return StreamManagement.isSmStanza(stanza);
  }

  @Override
  public final Object parse(Packet stanza) {
    // Each branch tests the namespace as well as the name, so an a or r element in another
    // namespace is not turned into an SmAck or SmAckRequest.
    if (StreamManagement.isSmStanza(stanza) && "a".equals(stanza.name)) {
      int handledCount = parseCount(stanza.getAttribute("h"));
      return new SmAck(handledCount);
    } else if (StreamManagement.isSmStanza(stanza) && "r".equals(stanza.name)) {
      return new SmAckRequest();
    } else if ("enable".equals(stanza.name) && stanza.hasNamespace("urn:xmpp:sm:3")) {
      final String maxAttribute = stanza.getAttribute("max");
      final String resumeAttribute = stanza.getAttribute("resume");
      int maxResume = parseCount(maxAttribute);
      // String.matches must match the whole value, so only "true" or "1" enable resumption, while
      // "True" or "yes" give false.
      boolean enableResume = resumeAttribute != null && resumeAttribute.matches("(true|1)");
      return new SmEnable(maxResume, enableResume);
    } else if ("enabled".equals(stanza.name) && stanza.hasNamespace("urn:xmpp:sm:3")) {
      final String id = stanza.getAttribute("id");
      final String resumeAttribute = stanza.getAttribute("resume");
      final String maxAttribute = stanza.getAttribute("max");
      final String location = stanza.getAttribute("location");
      int maxResume = parseCount(maxAttribute);
      boolean enableResume = resumeAttribute != null && resumeAttribute.matches("(true|1)");
      return new SmEnabled(id, location, maxResume, enableResume);
    } else if (StreamManagement.isSmStanza(stanza) && "resume".equals(stanza.name)) {
      final String previousId = stanza.getAttribute("previd");
      final String resumeCountAttr = stanza.getAttribute("h");
      int resumeCount = parseCount(resumeCountAttr);
      return new SmResume(previousId, resumeCount);
    } else if (StreamManagement.isSmStanza(stanza) && "resumed".equals(stanza.name)) {
      final String previousId = stanza.getAttribute("previd");
      final String resumeCountAttr = stanza.getAttribute("h");
      int resumeCount = parseCount(resumeCountAttr);
      return new SmResumed(previousId, resumeCount);
    } else {
      return stanza;
    }
  }
}
