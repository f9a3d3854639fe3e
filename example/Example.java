/*
 * Runs three separate demos in turn and prints what each yields. First it logs in over XMPP and
 * sends a ping and a message addressed to its own resource. Next it registers a profile with a
 * local accounts server, opens a session with the same credentials and reads back the current
 * user. Last it stores one entry in an encrypted file cache under a temporary directory and reads
 * it back. The demos share no objects; each builds and closes its own.
 */
import accounts.AccountsServer;

import app.net.session.Callback;
import app.net.session.Connection;
import app.net.session.ConnectionBuilder;
import app.net.session.ConnectionListener;
import app.net.session.command.Iq;
import app.net.session.command.Message;

import com.bravilia.api.CircleService;
import com.bravilia.api.DeviceProfileBuilder;
import com.bravilia.api.client.SessionFactoryImpl;
import com.bravilia.api.model.Credentials;
import com.bravilia.api.model.UserProfile;
import com.bravilia.api.model2.TextValue;
import com.bravilia.api.model2.TripleValue;
import com.bravilia.cache.file.EncryptedFileCache;
import com.bravilia.crypto.cache.serializer.ObjectSerializer;
import com.bravilia.crypto.io.CipherFactory;
import com.bravilia.crypto.io.MacFactory;
import com.bravilia.http.HttpClient;
import com.bravilia.http.UrlConnectionHttpClient;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import xmpp.ping.PingIq;

/**
 * Uses the library as an app would: logs in to the local Prosody that .ci/prosody-start starts,
 * opens an accounts session against the accounts stand-in, and keeps one entry in an encrypted
 * file cache.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// XMPP: log in, ping the server, send a message to ourselves, print what arrives.
		Connection connection = new ConnectionBuilder()
				.setHost("127.0.0.1").setPort(5222).setServiceName("localhost")
				.setUsername("tester").setPassword("tester-pass").setResource("example")
				.setCallback(new Callback() {
					public void onResult(Object result) {
						System.out.println("xmpp received: " + result);
					}

					public void onError(Throwable error) {
						System.out.println("xmpp error: " + error);
					}
				})
				.setConnectionListener(new ConnectionListener() {
					public void onAuthenticated(Connection connection) {
					}

					public void onProgress(Connection connection, int sent, int handled) {
					}
				})
				.build();
		// Both stanzas go out in one call, and any replies or errors come back through the
		// callback set on the builder.
		connection.send(new Iq("ping-1", "get", null, "localhost", new PingIq()),
				new Message("note-1", "chat", null, "tester@localhost/example", "<body>hello</body>"));
		// The sleep gives the asynchronous replies a second to reach the callback before the
		// connection is closed.
		Thread.sleep(1000);
		connection.close();

		// Accounts: register, open a session and print the current user.
		AccountsServer server = new AccountsServer(0, null, null);
		// The finally block stops the server even when registration or login throws.
		try {
			HttpClient client = new UrlConnectionHttpClient(null);
			// The URL uses the port the server reports, because the constructor was given 0 rather
			// than a fixed port.
			String baseUrl = "http://127.0.0.1:" + server.getPort();
			com.bravilia.api.model2.UserProfile details = new com.bravilia.api.model2.UserProfile();
			details.setDisplayName("Alice Example");
			details.setEmail("alice@example.org");
			// The profile is registered first, with the same credentials that createSession uses
			// next to log in.
			new DeviceProfileBuilder(client, baseUrl).buildProfile(new Credentials("alice", "secret"), details, null);
			CircleService session = new SessionFactoryImpl(client, baseUrl).createSession(
					new Credentials("alice", "secret"), new TripleValue("phone-1", "android", "My phone"),
					new TextValue("silent_text"));
			UserProfile user = session.getCurrentUser();
			System.out.println("accounts current user: " + user.getDisplayName() + " <" + user.getEmailAddress() + ">");
		} finally {
			server.stop();
		}

		// Encrypted file cache: store one "key:text" entry and read it back.
		EncryptedFileCache cache = new EncryptedFileCache(Files.createTempDirectory("example-cache").toFile(),
				new ObjectSerializer() {
					// The key is the text before the first ':', so "note:meet at noon" is stored
					// under "note", the key that get asks for below.
					public char[] keyOf(Object value) {
						return ((String) value).split(":")[0].toCharArray();
					}

					// writeUTF and readUTF are a matched pair, and writeUTF limits a value to
					// 65535 encoded bytes.
					public void writeTo(Object value, OutputStream stream) throws java.io.IOException {
						new DataOutputStream(stream).writeUTF((String) value);
					}

					public Object readFrom(InputStream stream) throws java.io.IOException {
						return new DataInputStream(stream).readUTF();
					}
				}, new CipherFactory(), new MacFactory());
		// The key is set before any store or get.
		cache.setKey("0123456789abcdef".getBytes());
		cache.store("note:meet at noon");
		System.out.println("cache read back: " + cache.get("note".toCharArray()));
		cache.clear();
	}
}
