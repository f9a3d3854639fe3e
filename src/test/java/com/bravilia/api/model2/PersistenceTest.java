/*
 * Checks that model2 objects written with writeTo read back the same: a full profile, a choice
 * item, a large record passed through the cipher streams, and a profile in an earlier format. Each
 * test compares serialized bytes, so one assertion covers every field. Reading goes through static
 * readFrom methods or a reader object, and writing goes through Writable.
 */
package com.bravilia.api.model2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.support.v4.a.Utils;

import app.core.crypto.BufferedBlockCipher;
import crypto.params.KeyParameter;
import crypto.params.ParametersWithIV;

import com.bravilia.api.io.Writable;
import com.bravilia.api.model.Capability;
import com.bravilia.crypto.io.CipherFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class PersistenceTest {

	/**
	 * Serializes any Writable. Tests use it both to make input and to compare results byte for
	 * byte.
	 */
	private static byte[] write(Writable value) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		value.writeTo(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	private static DataInputStream in(byte[] bytes) {
		return new DataInputStream(new ByteArrayInputStream(bytes));
	}

	@Test
	public void profileReadsBackWhatItWrote() throws IOException {
		StringList numbers = new StringList();
		numbers.getItems().add("+1 555 0100");
		numbers.getItems().add("+1 555 0101");
		DelegatingValue details = new DelegatingValue();
		details.setDelegate(numbers);
		Subscription subscription = new Subscription();
		subscription.setExpiry(1500000000000L);
		subscription.setAutoRenew(true);
		SecretRecord signature = new SecretRecord();
		signature.setData(new byte[] {1, 2});
		signature.setTimestamp(42L);
		signature.setLabel("bob");
		signature.setTag("locator");
		AccountInfo key = new AccountInfo();
		key.setRevision(3);
		key.setPublicName("key-1");
		key.setKeyData(new byte[] {5});
		key.setSignature(new byte[] {6});
		key.setEntries(Arrays.asList(signature));
		UserProfile p = new UserProfile();
		p.setUsername("alice");
		p.setActiveStDevice("device");
		p.setEmail("alice@example.org");
		p.setCountryCode("US");
		p.setHash("hash");
		p.setAvatarUrl("/avatar/alice");
		p.setForcePasswordChange(true);
		p.setDisplayName("Alice");
		p.setDetails(details);
		p.setSubscription(subscription);
		p.setFirstName("Al");
		p.setLastName("Ice");
		p.getDevices().add(Capability.SILENT_TEXT);
		p.setKeys(Arrays.asList(key));

		// readFrom returns the model interface type, which is cast back to Writable below so it
		// can be written out again.
		com.bravilia.api.model.UserProfile back = UserProfile.readFrom(in(write(p)));

		// Re-serializing the result and comparing bytes checks that every field written was read
		// back.
		assertArrayEquals(write(p), write((Writable) back));
		assertEquals("alice", back.getUserId().toString());
		assertEquals("/avatar/alice", back.getAvatarUrl().toString());
		ChoiceItem item = new ChoiceItem();
		item.setName("email");
		item.setKind(2);
		item.setValue("taken");
		// A ChoiceItem is read through a ChoiceItemReader instance rather than a static readFrom.
		assertArrayEquals(write(item), write((Writable) new ChoiceItemReader().readFrom(in(write(item)))));
	}

	@Test
	public void largeDataReadsBackThroughTheCipherStreams() throws IOException {
		SecretRecord record = new SecretRecord();
		// 5000 bytes give the cipher streams a payload spanning many blocks.
		byte[] data = new byte[5000];
		Arrays.fill(data, (byte) 7);
		record.setData(data);
		record.setLabel("bob");
		ParametersWithIV key = new ParametersWithIV(new KeyParameter(new byte[16]), new byte[16]);
		BufferedBlockCipher cipher = new CipherFactory().createCipher();
		// One cipher object is initialised here for encryption and again below for decryption,
		// with the same key and IV.
		cipher.init(true, key);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream at the end of the try block finishes the cipher, so the final block
		// is written before the bytes are read.
		try (a.a.a.c.CipherOutputStream out = new a.a.a.c.CipherOutputStream(bytes, cipher)) {
			out.write(write(record));
		}

		cipher.init(false, key);
		DataInputStream in = new DataInputStream(
				new a.a.a.c.CipherInputStream(new ByteArrayInputStream(bytes.toByteArray()), cipher));
		assertArrayEquals(write(record), write((Writable) SecretRecord.readFrom(in)));
	}

	@Test
	public void olderVersionsReadTheirFields() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(3); // profile
		// Display name Alice; then come an empty details field and a subscription whose only
		// field, 77, becomes its expiry.
		Utils.writeChars("Alice", out);
		out.writeInt(0); // no details
		out.writeInt(1);
		out.writeInt(1); // subscription: expiry only
		out.writeLong(77L);
		// First name, last name and user name, in that order.
		Utils.writeChars("Al", out);
		Utils.writeChars("Ice", out);
		Utils.writeChars("alice", out);
		// One capability, stored by its name through writeUTF.
		out.writeInt(1);
		out.writeUTF("SEND_MEDIA");
		// One key follows.
		out.writeInt(1);
		out.writeInt(2); // key: entries, then the version-1 fields
		out.writeInt(1);
		out.writeInt(1); // signature: no tag
		out.writeLong(42L);
		Utils.writeBytes(new byte[] {1}, out);
		Utils.writeChars("bob", out);
		// 7 becomes the key's revision, and key-1 its public name.
		out.writeInt(7);
		Utils.writeChars("key-1", out);
		for (int n = 0; n < 3; n++)
			out.writeInt(0);
		// 1 and 2 become the key's created and updated times, after three zero ints the reader
		// takes first.
		out.writeLong(1L);
		out.writeLong(2L);
		out.writeInt(0);

		SecretRecord signature = new SecretRecord();
		signature.setTimestamp(42L);
		signature.setData(new byte[] {1});
		signature.setLabel("bob");
		AccountInfo key = new AccountInfo();
		key.setEntries(Arrays.asList(signature));
		key.setRevision(7);
		key.setPublicName("key-1");
		key.setCreatedAt(1L);
		key.setUpdatedAt(2L);
		Subscription subscription = new Subscription();
		subscription.setExpiry(77L);
		UserProfile expected = new UserProfile();
		expected.setDisplayName("Alice");
		expected.setSubscription(subscription);
		expected.setFirstName("Al");
		expected.setLastName("Ice");
		expected.setUsername("alice");
		expected.getDevices().add(Capability.SEND_MEDIA);
		expected.setKeys(Arrays.asList(key));

		// Fields that this format lacks must read as defaults, so the result writes the same bytes
		// as a profile built with only these setters.
		assertArrayEquals(write(expected), write((Writable) UserProfile.readFrom(in(bytes.toByteArray()))));
	}
}
