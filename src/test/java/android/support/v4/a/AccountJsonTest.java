/*
 * Tests that the JSON readers in Utils rebuild the same models whose binary writeTo form is known.
 * Each test parses JSON with JsonReader and hands the tree to a Utils reader. It then compares the
 * bytes the result writes through write with either the source model's bytes or a stream built by
 * hand with stream.
 */
package android.support.v4.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.json.JsonReader;

import com.bravilia.api.io.Writable;
import com.bravilia.api.model.Group;
import com.bravilia.api.model2.AccountInfo;
import com.bravilia.api.model2.SecretRecord;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AccountJsonTest {

	/**
	 * Appends the writeTo output of each value, in order, to one buffer, each through a fresh
	 * DataOutputStream, so whole models can be compared byte for byte.
	 */
	private static byte[] write(Writable... values) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (Writable value : values)
			value.writeTo(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	/** The stream a model writes for a version, then texts and ints in order. */
	private static byte[] stream(Object... fields) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Integers go out as four big-endian bytes through writeInt; anything else, null included,
		// is passed as is to Utils.writeChars, so a null in the expected fields gets whatever
		// encoding that helper gives null.
		for (Object field : fields) {
			if (field instanceof Integer)
				out.writeInt((Integer) field);
			else
				Utils.writeChars((CharSequence) field, out);
		}
		return bytes.toByteArray();
	}

	@Test
	public void keyJsonReadsBackTheSameKey() throws IOException {
		SecretRecord signature = new SecretRecord();
		signature.setData(new byte[] {1, 2, 3, 4});
		signature.setTimestamp(1400000000000L);
		signature.setLabel("bob");
		signature.setTag("locator,owner");
		AccountInfo key = new AccountInfo();
		key.setRevision(2);
		key.setPublicName("locator");
		key.setEmail("alice@example.org");
		key.setPhone("Curve41417");
		key.setSessionId("comment \"quoted\"");
		key.setCreatedAt(1300000000000L);
		key.setUpdatedAt(1500000000000L);
		key.setKeyData(new byte[] {9, 8, 7});
		key.setSignature(new byte[] {6});
		// The same entry is listed twice, so the round trip must keep duplicates and their order
		// in the list.
		key.setEntries(Arrays.asList(signature, signature));
		ByteArrayOutputStream json = new ByteArrayOutputStream();

		Utils.writeAccountInfo(key, new DataOutputStream(json));

		// Round trip: write the account as JSON, parse it, read it back, then require identical
		// binary output, so a field dropped or changed in either direction fails the test,
		// including the escaped quotes in the session id.
		AccountInfo back = (AccountInfo) Utils.readAccountInfo(JsonReader.parse(json.toByteArray()));
		assertArrayEquals(write(key), write(back));
	}

	@Test
	public void errorJsonGivesGroupWithFieldErrors() throws IOException {
		Group group = Utils.parseGroup(JsonReader.parse("{\"result\":\"error\",\"error_code\":4,\"error_msg\":\"bad\","
				+ "\"error_fields\":{\"email\":{\"error_code\":2,\"error_msg\":\"taken\"}}}"));

		assertEquals("bad", group.getTitle().toString());
		// The expected stream is a leading 1, the result text, the code 4 and the message, then 1
		// and 1, then the one field error's name, code 2 and message.
		assertArrayEquals(stream(1, "error", 4, "bad", 1, 1, "email", 2, "taken"), write((Writable) group));
		// An ok result with an empty error_fields object leaves the member list null rather than
		// an empty list.
		assertNull(Utils.parseGroup(JsonReader.parse("{\"result\":\"ok\",\"error_fields\":{}}")).getMembers());
	}

	@Test
	public void peopleJsonGivesEnvelopes() throws IOException {
		List people = new ArrayList();

		Utils.readContacts(JsonReader.parse("[{\"username\":\"bob\",\"full_name\":\"Bob B\",\"email\":\"b@x.org\","
				+ "\"numbers\":[\"+1 555\",\"+2 666\"]},{\"username\":\"eve\"}]"), people);

		// The second contact has only a username, so its name and email are written as null texts
		// and its number count is 0; the first writes a count of 2 before its two numbers.
		assertArrayEquals(stream(1, "bob", "Bob B", "b@x.org", 2, "+1 555", "+2 666", 1, "eve", null, null, 0),
				write((Writable) people.get(0), (Writable) people.get(1)));
	}
}
