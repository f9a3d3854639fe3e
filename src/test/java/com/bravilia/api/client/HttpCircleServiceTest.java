/*
 * Exercises the accounts client against a local AccountsServer. One server and one pinned client
 * are created for the whole class and kept in static fields. The helpers register a user through
 * DeviceProfileBuilder and then open a session through SessionFactoryImpl. Accounts persist across
 * tests, so each test uses its own user name. Between calls, tests change server state with
 * provision and grant and then check what the client reads back. The last two tests check the
 * response cache's TTL handling and the byte layout that writeTo produces.
 */
package com.bravilia.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import accounts.AccountsServer;

import android.support.v4.a.Utils;

import com.bravilia.api.CircleService;
import com.bravilia.api.DeviceProfileBuilder;
import com.bravilia.api.model.Capability;
import com.bravilia.api.model.Credentials;
import com.bravilia.api.model.ProvisioningCode;
import com.bravilia.api.model.PublicKey2;
import com.bravilia.api.model.UserProfile;
import com.bravilia.api.model2.AccountInfo;
import com.bravilia.api.model2.Envelope;
import com.bravilia.api.model2.TextValue;
import com.bravilia.api.model2.TripleValue;
import com.bravilia.http.CachingHttpClient;
import com.bravilia.http.HttpClient;
import com.bravilia.http.KeyStorePinner;
import com.bravilia.http.PinnedSocketFactory;
import com.bravilia.http.PinnedSocketFactoryTest;
import com.bravilia.http.Response;
import com.bravilia.http.ResponseCache;
import com.bravilia.http.UrlBuilder;
import com.bravilia.http.UrlConnectionHttpClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.security.KeyStore;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the accounts client over https against the stand-in service, pinned to its test key.
 */
public class HttpCircleServiceTest {
	/**
	 * Shared by every test in the class; created once in startService and stopped in stopService.
	 */
	private static AccountsServer server;
	private static HttpClient client;
	private static String baseUrl;

	@BeforeClass
	public static void startService() throws Exception {
		// One key store serves both sides, giving the server its certificate and the client the
		// trust store it pins to.
		KeyStore keys = PinnedSocketFactoryTest.makeKeyStore();
		// Port 0 lets the server take a free port, which getPort reports for the base URL.
		server = new AccountsServer(0, keys, PinnedSocketFactoryTest.PASSWORD);
		client = new UrlConnectionHttpClient(
				new PinnedSocketFactory(new KeyStorePinner(PinnedSocketFactoryTest.trustStore(keys))));
		baseUrl = UrlBuilder.buildHttpsUrl("127.0.0.1", server.getPort());
	}

	@AfterClass
	public static void stopService() throws Exception {
		server.stop();
	}

	private static UserProfile register(String name) {
		// The request details use the model2 profile, while the result is the other UserProfile
		// type, so this one is fully qualified.
		com.bravilia.api.model2.UserProfile details = new com.bravilia.api.model2.UserProfile();
		details.setDisplayName(name + " Doe");
		details.setEmail(name + "@example.org");
		return new DeviceProfileBuilder(client, baseUrl).buildProfile(new Credentials(name, "pw"), details, null);
	}

	/**
	 * Registers first and then logs in with the same credentials, using device id "phone-" plus
	 * the name for the device.
	 */
	private static CircleService session(String name) {
		register(name);
		return (CircleService) new SessionFactoryImpl(client, baseUrl).createSession(new Credentials(name, "pw"),
				new TripleValue("phone-" + name, "android", "My phone"), new TextValue("silent_text"));
	}

	@Test
	public void registersAccount() {
		UserProfile profile = register("ann");
		assertEquals("ann", profile.getUserId().toString());
		assertEquals("ann Doe", profile.getDisplayName().toString());
		assertEquals("ann@example.org", profile.getEmailAddress().toString());
	}

	@Test
	public void emptyUserNameOrPasswordFailsBeforeAnyRequest() {
		// One case has an empty user name and the other an empty password. The client is null, so
		// any attempt to send a request would fail differently; getting IllegalArgumentException
		// shows the check comes first.
		for (Credentials credentials : new Credentials[] {new Credentials("", "pw"), new Credentials("bob", "")}) {
			try {
				new DeviceProfileBuilder(null, baseUrl).buildProfile(credentials, null, null);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void opensSessionWithPasswordOrProvisioningCode() {
		CircleService first = session("cy");
		// The code is tied to cy, so the second session opens without a password; its id is the
		// device id "tablet", and its current user is cy.
		server.provision("code-1", "cy");
		CircleService second = (CircleService) new SessionFactoryImpl(client, baseUrl).createSession(
				new ProvisioningCode("code-1"), new TripleValue("tablet", "android", "Tablet"), new TextValue("x"));
		assertNotNull(first.getAccessToken());
		assertEquals("tablet", second.getId().toString());
		assertEquals("cy Doe", second.getCurrentUser().getDisplayName().toString());
	}

	@Test
	public void wrongPasswordGivesServiceErrorMessage() {
		register("dee");
		try {
			new SessionFactoryImpl(client, baseUrl).createSession(new Credentials("dee", "bad"),
					new TripleValue("d", "android", "D"), new TextValue("x"));
			fail();
		} catch (RuntimeException expected) {
			// The exception carries the service's own error text as its message.
			assertEquals("Wrong username or password", expected.getMessage());
		}
	}

	@Test
	public void readsProfileAndFindsPeople() {
		CircleService session = session("eve");
		// The permissions JSON sets silent_text, which shows up as SILENT_TEXT among the devices;
		// silent_phone is absent and so reads as missing.
		server.grant("eve", "permissions", "{\"silent_text\":true,\"can_send_media\":true}");
		UserProfile profile = session.getUser("eve");
		assertEquals("eve@example.org", profile.getEmailAddress().toString());
		assertTrue(profile.getDevices().contains(Capability.SILENT_TEXT));
		assertFalse(profile.getDevices().contains(Capability.SILENT_PHONE));
		// "EVE D" differs in case from "eve Doe" yet still gives exactly one match, whose value is
		// the user id.
		List people = session.searchPeople("EVE D");
		assertEquals(1, people.size());
		assertEquals("eve", ((Envelope) people.get(0)).getValue().toString());
	}

	@Test
	public void managesDeviceAndApplications() {
		CircleService session = session("fay");
		session.registerDevice("silent_text", "gcm", "prod", "token-1");
		// After registerDevice, the device info for the app comes back as credentials carrying the
		// user name and a password.
		Credentials credentials = (Credentials) session.fetchDeviceInfo("silent_text");
		assertEquals("fay", credentials.getUsername().toString());
		assertNotNull(credentials.getPassword());
		session.activateDevice("phone-fay");
		assertEquals("phone-fay", session.getCurrentUser().getPhoneNumber().toString());
		session.removeApplication("silent_text");
		// Once the application is removed, its device info has no user name.
		assertNull(((Credentials) session.fetchDeviceInfo("silent_text")).getUsername());
		session.deleteDevice();
		// After deleteDevice, the current user no longer has a display name.
		assertNull(session.getCurrentUser().getDisplayName());
	}

	@Test
	public void uploadsAndDeletesPublicKey() {
		CircleService session = session("gus");
		AccountInfo key = new AccountInfo();
		key.setPublicName("key-1");
		key.setKeyData(new byte[] {1, 2, 3});
		session.uploadPublicKey(key);
		List keys = session.getCurrentUser().getAliases();
		// The uploaded key appears among the aliases as a PublicKey2 with the same id.
		assertEquals("key-1", ((PublicKey2) keys.get(0)).getKeyId().toString());
		session.deletePublicKey("key-1");
		assertTrue(session.getCurrentUser().getAliases().isEmpty());
	}

	@Test
	public void cachingClientAnswersRepeatedGetWithoutRequest() {
		CircleService session = session("hal");
		// Uses the same token and device id as session, but every call goes through a
		// CachingHttpClient.
		CircleService cached = new HttpCircleService(new CachingHttpClient(client, new ResponseCache()), baseUrl,
				session.getAccessToken(), session.getId());
		assertFalse(cached.getCurrentUser().getDevices().contains(Capability.SILENT_PHONE));
		server.grant("hal", "permissions", "{\"silent_phone\":true}");
		// The cached service still gives the pre-grant answer, while the uncached session below
		// sees the new permission.
		assertFalse(cached.getCurrentUser().getDevices().contains(Capability.SILENT_PHONE));
		assertTrue(session.getCurrentUser().getDevices().contains(Capability.SILENT_PHONE));
	}

	@Test
	public void cacheKeepsEachEntryForItsOwnTtl() {
		ResponseCache cache = new ResponseCache();
		// A TTL of 0 stores nothing that getCached returns, while 30 * 86400 = 2,592,000 keeps the
		// entry.
		cache.wrapCallback("now", null, 0).onResponse(new Response(200, "OK", new byte[0]));
		cache.wrapCallback("month", null, 30 * 86400).onResponse(new Response(200, "OK", new byte[0]));
		assertNull(cache.getCached("now"));
		assertNotNull(cache.getCached("month"));
	}

	@Test
	public void writesTokenIdAndBaseUrl() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new HttpCircleService(client, "https://h", "token", "id").writeTo(new DataOutputStream(out));
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
		// writeTo gives an int 1, the token, the id, another int 1, then the base URL; the strings
		// are read back with Utils.readChars.
		assertEquals(1, in.readInt());
		assertEquals("token", Utils.readChars(in).toString());
		assertEquals("id", Utils.readChars(in).toString());
		assertEquals(1, in.readInt());
		assertEquals("https://h", Utils.readChars(in).toString());
	}
}
