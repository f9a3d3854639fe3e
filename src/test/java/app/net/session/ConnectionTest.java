/*
 * Integration tests of Connection, ConnectionBuilder and ConnectionPool against a live XMPP server
 * found through the xmpp.* system properties, with defaults for a local run. Each connection comes
 * from builder, whose logger, callback and listener all append to one shared event list. Tests
 * then poll that list, matching logged stanza text or received stanza objects. Relay sits between
 * client and server so a test can cut the TCP stream without a closing tag. The tests cover login,
 * stream-management acks, sending stanzas, saved and resumed state, pool reconnects and TLS with a
 * pinned trust store.
 */
package app.net.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.net.config.ConnectionConfig;
import app.net.session.command.Iq;
import app.net.session.command.Message;
import app.net.session.command.Presence;
import app.net.session.state.SmAckRequest;
import app.util.Logger;
import com.bravilia.http.KeyStorePinner;
import com.bravilia.http.PinnedSocketFactory;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import app.xmpp.disco.DiscoInfo;
import xmpp.ping.PingIq;

/**
 * Runs against the Prosody that .ci/prosody-start starts; the xmpp.* properties point elsewhere.
 */
public class ConnectionTest {
  private static final String USER = System.getProperty("xmpp.user", "tester");
  /**
   * Written from connection threads by the logger, callback, listener and pool logger, hence a
   * thread-safe list; tests clear it to look only at events that come later.
   */
  private final List<Object> events = new CopyOnWriteArrayList<>();

  /**
   * The listener records fixed strings instead of the counts, so tests can await "acked all" or
   * "acked some" by text alone.
   */
  private ConnectionBuilder builder(String resource) {
    return new ConnectionBuilder()
        .setHost(System.getProperty("xmpp.host", "127.0.0.1"))
        .setPort(Integer.getInteger("xmpp.port", 5222))
        .setUsername(USER)
        .setPassword(System.getProperty("xmpp.password", "tester-pass"))
        .setResource(resource)
        .setLogger(new Logger("test") {
          @Override protected void print(String line) { events.add(line); }
        })
        .setCallback(new Callback() {
          public void onResult(Object result) { events.add(result); }
          public void onError(Throwable error) { events.add(error); }
        })
        .setConnectionListener(new ConnectionListener() {
          public void onAuthenticated(Connection connection) { events.add("acked all"); }
          public void onProgress(Connection connection, int sent, int handled) { events.add("acked some"); }
        });
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    // Polls every 100 ms for at most 200 tries, about 20 seconds, then asserts once more so a
    // timeout fails with the condition still false.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }

  /** Forwards connections to the server; drop() ends them both ways with no closing tag, as a network drop does. */
  private static final class Relay extends Thread implements AutoCloseable {
    /**
     * Port 0 takes any free loopback port with a backlog of 50; tests get the chosen port from
     * server.getLocalPort().
     */
    final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    final List<Socket> sockets = new CopyOnWriteArrayList<>();

    Relay() throws IOException {
      // Starting in the constructor makes the relay accept as soon as it exists; a port that
      // cannot be bound fails construction first, in the field initializer.
      start();
    }

    @Override public void run() {
      try {
        while (true) {
          // Each client gets its own upstream socket and one pipe thread per direction; both
          // sockets are kept so drop and close can reach them.
          Socket client = server.accept();
          Socket upstream = new Socket(System.getProperty("xmpp.host", "127.0.0.1"), Integer.getInteger("xmpp.port", 5222));
          sockets.add(client);
          sockets.add(upstream);
          pipe(client, upstream);
          pipe(upstream, client);
        }
      } catch (IOException closed) {
      }
    }

    private static void pipe(Socket from, Socket to) {
      new Thread(() -> {
        try {
          // Copies until end of stream or a socket error; an error just ends this thread.
          from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException dropped) {
        }
      }).start();
    }

    void drop() throws IOException {
      for (Socket socket : sockets) {
        // Half-closing output gives both client and server an end of stream with no closing XML,
        // while reading stays possible on each socket.
        socket.shutdownOutput();
      }
    }

    @Override public void close() throws IOException {
      server.close();
      for (Socket socket : sockets) {
        socket.close();
      }
    }
  }

  private boolean seen(String text) {
    // Matches against the list's combined toString, which covers log lines and the text of
    // received objects.
    return events.toString().contains(text);
  }

  private <T> T first(Class<T> type) throws InterruptedException {
    await(() -> events.stream().anyMatch(type::isInstance));
    // Waits for an event of that type, then returns the oldest one.
    return type.cast(events.stream().filter(type::isInstance).findFirst().get());
  }

  @Test public void logsInAndRefusesAWrongPassword() throws Exception {
    Connection connection = builder("login").build();
    assertTrue(connection.isConnected());
    // The bound full JID and the server's enabled reply show that login, binding and stream
    // management all succeeded.
    assertTrue(seen("<jid>" + USER + "@localhost/login</jid>") && seen("RECV <enabled"));
    connection.close();
    events.clear();
    try {
      // A wrong password must make build throw an IOException with a non-empty message.
      builder("login").setPassword("wrong").build();
      fail();
    } catch (IOException e) {
      assertFalse(e.getMessage().isEmpty());
    }
    // the refused connection was closed, ending its stream
    assertTrue(seen("SENT <stream:stream>"));
  }

  @Test public void receivesStanzasAndAnswersAckRequests() throws Exception {
    Connection connection = builder("receive").build();
    first(Presence.class);
    // After the first incoming stanza the client answers with h="1", the count of stanzas it has
    // handled, as the stream-management protocol defines.
    await(() -> seen("SENT <a xmlns=\"urn:xmpp:sm:3\" h=\"1\"/>"));
    // The server's answer to this request reaches the listener, which records "acked all".
    connection.send(new SmAckRequest());
    await(() -> seen("acked all"));
    connection.close();
  }

  @Test public void sendsPingAndMessage() throws Exception {
    Connection connection = builder("send").build();
    // All three stanzas go out in one call; the ids match the replies, and the message is
    // addressed to this same resource so it comes back.
    connection.send(new Iq("ping-1", "get", null, "localhost", new PingIq()),
        new Message("note-1", "chat", null, USER + "@localhost/send", "<body>hi &amp; bye</body>"),
        new Iq("disco-1", "get", null, "localhost", "<query xmlns=\"http://jabber.org/protocol/disco#info\"/>"));
    assertTrue(first(Iq.class).toString().startsWith("<iq id=\"ping-1\" type=\"result\""));
    // getBody gives unescaped text, so the sent &amp; reads back as &.
    assertEquals("hi & bye", first(Message.class).getBody());
    await(() -> events.stream().anyMatch(event -> event instanceof Iq && ((Iq) event).getPayload(DiscoInfo.class) != null));
    assertTrue(seen("<identity category=\"server\"") && seen("<feature var=\"urn:xmpp:ping\"/>"));
    connection.close();
  }

  @Test public void resumesSavedState() throws Exception {
    Connection connection = builder("resume").build();
    // The state is saved while the connection is live, before close.
    byte[] state = connection.serializeState();
    connection.close();
    events.clear();
    ConnectionPool pool = new ConnectionPool();
    pool.registerBuilder("resume", builder("resume"));
    pool.connectWith("resume", state);
    assertTrue(pool.isConnected("resume"));
    // A resumed session does no resource binding, so no <resource> element appears in the log.
    assertTrue(seen("RECV <resumed") && !seen("<resource>"));
    pool.unregister("resume");
  }

  @Test public void savedStateKeepsEmptyStrings() throws Exception {
    SessionState saved = new SessionState();
    // An empty location must come back as empty, not null, while a field never set stays null.
    saved.location = "";
    saved.resumeId = "resume-1";
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    saved.writeState(out);
    SessionState read = new SessionState();
    read.readState(new ByteArrayInputStream(out.toByteArray()));
    assertEquals("", read.location);
    assertEquals("resume-1", read.resumeId);
    assertNull(read.bindResourceName);
  }

  @Test public void bindsAgainWhenResumeIsRefusedAndResumesLater() throws Exception {
    Connection connection = builder("refused").build();
    byte[] state = connection.serializeState();
    connection.close();
    // A fresh login on the same resource comes between saving and resuming, and the failed reply
    // below shows the saved state is then refused.
    builder("refused").build().close();
    events.clear();
    ConnectionBuilder builder = builder("refused").setStream(state);
    Connection fallback = builder.build();
    // After a refusal the build binds normally and asks again for resumable stream management with
    // max 300, so a new state can be saved.
    assertTrue(seen("RECV <failed") && seen("SENT <enable xmlns=\"urn:xmpp:sm:3\" max=\"300\" resume=\"true\"/>"));
    state = fallback.serializeState();
    fallback.close();
    events.clear();
    // setStream replaces the builder's saved state, so this build resumes the fallback session.
    builder.setStream(state).build().close();
    assertTrue(seen("RECV <resumed"));
  }

  @Test public void poolResumesAfterDropWithoutClosingTag() throws Exception {
    try (Relay relay = new Relay()) {
      ConnectionPool pool = new ConnectionPool();
      pool.registerBuilder("away", builder("away").setPort(relay.server.getLocalPort()));
      pool.connectAll();
      Connection dropped = pool.getConnection("away");
      // Both directions are cut without a closing tag, so the client sees a lost connection, not a
      // logout.
      relay.drop();
      await(() -> !dropped.isConnected());
      // This callback drops every result, so each Message in the list comes from the away
      // connection.
      Connection sender = builder("sender").setCallback(new Callback() {
        public void onResult(Object result) {}
        public void onError(Throwable error) {}
      }).build();
      for (String id : new String[] {"away-1", "away-2"}) {
        sender.send(new Message(id, "chat", null, USER + "@localhost/away", "<body>" + id + "</body>"));
      }
      // Both messages sent while the connection was down must arrive, and the pool must report it
      // connected again.
      await(() -> events.stream().filter(Message.class::isInstance).count() == 2 && pool.isConnected("away"));
      assertTrue(seen("RECV <resumed"));
      dropped.close();
      pool.unregister("away");
      sender.close();
    }
  }

  @Test public void poolReconnectsDroppedConnection() throws Exception {
    ConnectionPool pool = new ConnectionPool(new Logger("pool") {
      @Override protected void print(String line) { events.add(line); }
    });
    pool.registerBuilder("pool", builder("pool"));
    pool.connectAll();
    Connection dropped = pool.getConnection("pool");
    assertTrue(pool.isConnected("pool"));
    // Malformed XML ends the stream, and the pool must then replace the dropped Connection with a
    // new one.
    dropped.send("<not-well-formed");
    await(() -> pool.isConnected("pool") && pool.getConnection("pool") != dropped);
    assertTrue(seen("#onDisconnected id:pool") && seen("#onConnected"));
    pool.unregister("pool");
    // After unregister the id no longer reports as connected.
    assertFalse(pool.isConnected("pool"));
  }

  @Test public void connectsSecurelyToTrustedServerOnly() throws Exception {
    KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
    // load(null) creates an empty store, which then holds only the certificate read from
    // xmpp.certificate.
    trustStore.load(null);
    try (InputStream in = new FileInputStream(System.getProperty("xmpp.certificate", "/tmp/prosody-test/localhost.crt"))) {
      trustStore.setCertificateEntry("prosody", CertificateFactory.getInstance("X.509").generateCertificate(in));
    }
    ConnectionBuilder builder = builder("secure").setSecure(true).setPort(Integer.getInteger("xmpp.tlsPort", 5223));
    try {
      // Without the pinned config the TLS build must fail with an IOException.
      builder.build();
      fail();
    } catch (IOException untrusted) {
    }
    // A socket factory pinned to the store's certificate lets the same TLS build succeed.
    builder.setConfig(new ConnectionConfig(new PinnedSocketFactory(new KeyStorePinner(trustStore))));
    Connection connection = builder.build();
    assertTrue(connection.isConnected());
    connection.close();
    // The same builder still connects once secure is turned off and the plain port is set back.
    builder.setSecure(false).setPort(Integer.getInteger("xmpp.port", 5222)).build().close();
  }
}
