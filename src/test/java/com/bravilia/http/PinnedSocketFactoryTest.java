/*
 * Starts a TLS accounts server on loopback with a freshly generated EC key. A pinned socket
 * factory must connect when its trust store holds that server's certificate. It must fail with a
 * PinMismatchException somewhere in the cause chain when the store holds another certificate. The
 * helpers run the JDK's keytool to build the key store, then copy its certificate into a separate
 * store.
 */
package com.bravilia.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import accounts.AccountsServer;

import com.bravilia.net.http.pin.PinMismatchException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.SSLSocket;

import org.junit.Test;

public class PinnedSocketFactoryTest {
	public static final char[] PASSWORD = "secret".toCharArray();

	/**
	 * A new EC key and self-signed certificate for 127.0.0.1, made with the JDK's keytool.
	 */
	public static KeyStore makeKeyStore() throws Exception {
		File file = new File(Files.createTempDirectory("keys").toFile(), "server.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias",
				"server", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=127.0.0.1", "-ext",
				"san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass",
				new String(PASSWORD)).start();
		// A non-zero exit from keytool would leave no file to load, so the test stops here instead
		// of failing later on a missing store.
		assertEquals(0, keytool.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream input = new FileInputStream(file)) {
			store.load(input, PASSWORD);
		}
		return store;
	}

	/**
	 * A store holding only the server's certificate.
	 */
	public static KeyStore trustStore(KeyStore keys) throws Exception {
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with a null stream initialises an empty store; a KeyStore must be loaded before
		// entries can be set.
		store.load(null, null);
		store.setCertificateEntry("server", keys.getCertificate("server"));
		return store;
	}

	@Test
	public void connectsOnlyToServerWhoseCertificateIsInTheStore() throws Exception {
		KeyStore keys = makeKeyStore();
		AccountsServer server = new AccountsServer(0, keys, PASSWORD);
		try {
			assertEquals("TLSv1.2", new TlsContextFactory().createContext(null).getProtocol());
			Socket socket = new PinnedSocketFactory(new KeyStorePinner(trustStore(keys))).createSocket("127.0.0.1",
					server.getPort());
			assertTrue(((SSLSocket) socket).getSession().isValid());
			socket.close();
			try {
				// A second makeKeyStore call generates a new key pair, so this store's certificate
				// differs from the one the server presents.
				new PinnedSocketFactory(new KeyStorePinner(trustStore(makeKeyStore()))).createSocket("127.0.0.1",
						server.getPort());
				fail();
			} catch (IOException expected) {
				Throwable cause = expected;
				// Walks the cause chain; if no PinMismatchException is in it, getCause eventually
				// gives null and the next getCause throws a NullPointerException, which fails the
				// test.
				while (!(cause instanceof PinMismatchException)) {
					cause = cause.getCause();
				}
			}
		} finally {
			server.stop();
		}
	}
}
