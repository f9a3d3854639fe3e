/*
 * Tests that a StreamWriter connected to a local socket turns the bytes a server sends into typed
 * elements: stream headers, features, SASL and stream-management elements, and stanzas. Each test
 * calls serve, which accepts one connection, writes a whole stream, closes the socket and then
 * consumes the opening header. The test then calls readElement repeatedly and gets the elements
 * back in document order. The toString checks show which attributes and children each parser keeps
 * and which it drops when it writes the element out again.
 */
package app.net.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.net.config.ConnectionConfig;
import app.net.session.command.Features;
import app.net.session.command.Iq;
import app.net.session.command.Message;
import app.net.session.state.SmAck;
import app.net.session.state.SmAckRequest;
import app.net.session.state.StreamHeader;
import app.net.session.state.StreamManagement;
import app.xmpp.bind.Bind;
import app.xmpp.disco.Caps;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;
import xmpp.ping.PingIq;
import xmpp.sasl.SaslFailure;
import xmpp.sasl.SaslMechanisms;
import xmpp.sasl.SaslSuccess;

public class StreamWriterTest {
  /**
   * The %s takes the stream id so a test can tell headers apart; placing the same string among the
   * elements makes the server restart the stream.
   */
  private static final String HEADER = "<?xml version='1.0'?><stream:stream xmlns='jabber:client'"
      + " xmlns:stream='http://etherx.jabber.org/streams' from='localhost' id='%s'>";

  /** A writer reading what a server sends: the header, then the given elements and the stream's end. */
  private static StreamWriter serve(String elements) throws IOException {
    // Port 0 lets the system pick a free port. The writer is built before accept, so accept waits
    // for the connection the writer opens.
    try (ServerSocket server = new ServerSocket(0)) {
      StreamWriter writer = new StreamWriter(ConnectionConfig.getDefault(), "127.0.0.1", server.getLocalPort(), false);
      try (Socket socket = server.accept()) {
        // The whole stream is written and the socket closed before anything is read, so the reader
        // sees every element and then end of input.
        socket.getOutputStream().write((String.format(HEADER, "s1") + elements + "</stream:stream>").getBytes("UTF-8"));
      }
      // Consuming the first header here means each test's first readElement returns the first
      // element after it.
      assertEquals("s1", ((StreamHeader) writer.readElement()).getId());
      return writer;
    }
  }

  @Test public void readsRestartedStreamAndFeatures() throws Exception {
    StreamWriter writer = serve("<stream:features><mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'>"
        + "<mechanism>SCRAM-SHA-1</mechanism><mechanism>PLAIN</mechanism></mechanisms></stream:features>"
        + "<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>" + String.format(HEADER, "s2")
        + "<features xmlns='http://etherx.jabber.org/streams'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>"
        + "<sm xmlns='urn:xmpp:sm:3'/><x:c xmlns:x='http://jabber.org/protocol/caps' node='n'/></features>");
    // The first features element has the stream prefix and carries a mechanisms list that offers
    // PLAIN among two mechanisms.
    assertTrue(((SaslMechanisms) ((Features) writer.readElement()).getFeature(SaslMechanisms.class)).supports("PLAIN"));
    assertTrue(writer.readElement() instanceof SaslSuccess);
    // After success the server sends a second header, and it is read as a new StreamHeader with
    // its own id, s2.
    StreamHeader restarted = (StreamHeader) writer.readElement();
    assertEquals("s2", restarted.getId());
    assertEquals("localhost", restarted.getFrom());
    // These features are declared through a default namespace rather than the stream prefix, and
    // the caps child uses its own prefix x, yet all three features are still found.
    Features features = (Features) writer.readElement();
    assertNotNull(features.getFeature(Bind.class));
    assertNotNull(features.getFeature(StreamManagement.class));
    assertNotNull(features.getFeature(Caps.class));
    // The closing stream tag ends the input, and readElement returns null for it.
    assertNull(writer.readElement());
  }

  @Test public void parsesStanzasThroughTheirChains() throws Exception {
    StreamWriter writer = serve("<presence from='a@b/c' type='unavailable'><status>out &amp; about</status>"
        + "<delay xmlns='urn:xmpp:delay'/></presence><presence type='bogus'/>"
        + "<iq id='1' type='error'><ping xmlns='urn:xmpp:ping'/><error type='cancel' code='503'>"
        + "<service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>"
        + "<iq id='2' type='result'>text<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>a@b/c</jid></bind></iq>"
        + "<message from='a@b'><body>hi</body></message>");
    // Single-quoted attributes come back double-quoted, and the escaped ampersand in the status
    // text stays escaped.
    assertEquals("<presence from=\"a@b/c\" type=\"unavailable\"><status>out &amp; about</status>"
        + "<delay xmlns=\"urn:xmpp:delay\"/></presence>", writer.readElement().toString());
    // A presence whose type is not recognised loses that attribute and prints as a bare element.
    assertEquals("<presence/>", writer.readElement().toString());
    Iq error = (Iq) writer.readElement();
    assertNotNull(error.getPayload(PingIq.class));
    // The error keeps its type and code, but the service-unavailable condition inside it does not
    // appear in the output.
    assertEquals("<iq id=\"1\" type=\"error\"><ping xmlns=\"urn:xmpp:ping\"/><error type=\"cancel\" code=\"503\"/></iq>",
        error.toString());
    // The stray text before bind is skipped, and the bind payload's jid is still read.
    assertEquals("a@b/c", ((Bind) ((Iq) writer.readElement()).getPayload(Bind.class)).getJid());
    assertEquals("hi", ((Message) writer.readElement()).getPayload());
  }

  @Test public void parsesSaslAndStreamManagementRules() throws Exception {
    StreamWriter writer = serve("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/>"
        + "<text>bad &lt;password&gt;</text></failure><a xmlns='urn:xmpp:sm:3' h='12abc'/><r xmlns='urn:xmpp:sm:3'/>"
        + "<enabled xmlns='urn:xmpp:sm:3' id='x' resume='TRUE'/><a xmlns='urn:xmpp:sm:2' h='1'/>");
    // Entities in the failure text are decoded in the text field.
    assertEquals("bad <password>", ((SaslFailure) writer.readElement()).text);
    // An h value that is not a number reads as a handled count of 0.
    assertEquals(0, ((SmAck) writer.readElement()).getHandledCount());
    assertTrue(writer.readElement() instanceof SmAckRequest);
    // Only the id survives; the resume attribute with the value TRUE is not written back.
    assertEquals("<enabled xmlns=\"urn:xmpp:sm:3\" id=\"x\"/>", writer.readElement().toString());
    // The ack in the sm:2 namespace prints with that namespace and its h unchanged.
    assertEquals("<a xmlns=\"urn:xmpp:sm:2\" h=\"1\"/>", writer.readElement().toString());
  }
}
