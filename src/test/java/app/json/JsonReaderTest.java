/*
 * Tests JsonReader, JsonWriter and the JsonUtils accessors. Text or bytes are parsed into a
 * JsonValue tree and read back by member, index or key. The checks cover typed values, nulls for
 * absent data, escapes, exponents and malformed input. One test streams parse events to a handler
 * instead of building a tree, one writes JSON and parses it back, and one checks that
 * EncodingUtils timestamps round-trip on several threads at once.
 */
package app.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.v4.app.JsonUtils;

import com.bravilia.util.EncodingUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class JsonReaderTest {

	@Test
	public void parsesTextIntoTreeAndReadsEveryMember() {
		JsonValue json = JsonReader.parse("{\"a\":\"x\",\"n\":3,\"big\":3000000000,\"d\":2.5,\"t\":true,\"z\":null,"
				+ "\"arr\":[\"p\",null,\"q\"],\"o\":{\"k\":\"v\"},\"when\":\"1970-01-02T00:00:00Z\",\"raw\":\"AQID\"}");
		assertEquals("x", JsonUtils.getString(json, "a").toString());
		assertEquals(3, JsonUtils.getInt(json, "n"));
		// 3000000000 does not fit an int, so it is read through longNumber, while 3 above fits the
		// int accessor.
		assertEquals(3000000000L, json.get("big").longNumber);
		assertEquals(2.5, json.get("d").doubleNumber, 0);
		assertTrue(JsonUtils.getBoolean(json, "t"));
		// An explicit JSON null gives no node at all, the same as an absent member; the null
		// inside the array reads the same way below.
		assertNull(json.get("z"));
		assertEquals(3, json.get("arr").size());
		assertNull(json.get("arr").getAt(1));
		assertEquals("q", JsonUtils.getStringAt(json.get("arr"), 2).toString());
		assertEquals("v", JsonUtils.getString(json.get("o"), "k").toString());
		// The timestamp text is one day after the epoch, so it parses to 86 400 000 ms.
		assertEquals(86400000L, JsonUtils.getTimestamp(json, "when"));
		// getBytes turns a string member into raw bytes.
		assertArrayEquals(new byte[] {1, 2, 3}, JsonUtils.getBytes(json, "raw"));
		// keyAt follows document order, so index 1 is the second key; getByKey then finds the
		// member by those key bytes.
		assertEquals("n", new String(json.keyAt(1)));
		assertEquals(3, json.getByKey(json.keyAt(1)).number);
		// "Aa" and "BB" have the same hash code
		JsonValue pairs = JsonReader.parse("{\"Aa\":1,\"BB\":1}");
		// Different keys with equal hash codes must give unequal items, so item equality cannot
		// rest on the hash alone.
		assertFalse(pairs.items.get(0).equals(pairs.items.get(1)));
	}

	@Test
	public void readersGiveNothingForMissingNodeOrMember() {
		// The same tree is built when the input is UTF-8 bytes instead of a String.
		JsonValue json = JsonReader.parse(JsonUtils.toUtf8("{\"s\":\"text\"}"));
		assertNull(json.get("absent"));
		assertNull(JsonUtils.getString(json, "absent"));
		assertNull(JsonUtils.getString(null, "s"));
		// A null node gives the defaults null, 0 and false instead of throwing.
		assertEquals(0, JsonUtils.getInt(null, "n"));
		assertFalse(JsonUtils.getBoolean(null, "t"));
		assertNull(JsonUtils.getBytes(json, "absent"));
		// Reading a text member as an int gives 0 rather than failing.
		assertEquals(0, JsonUtils.getInt(json, "s"));
		// A null String still parses, into a node of type NULL.
		assertEquals(JsonValue.NULL, JsonReader.parse((String) null).type);
	}

	@Test
	public void unicodeEscapesGiveUtf8Characters() {
		JsonValue json = JsonReader.parse("{\"u\":\"\\u0041\\u00e9\\ud83d\\ude00\"}");
		// The escapes are decoded and stored as UTF-8 bytes, and the surrogate pair must be joined
		// into one character so the bytes match the encoded Java string.
		assertArrayEquals(JsonUtils.toUtf8("A\u00e9\ud83d\ude00"), json.get("u").bytes);
	}

	@Test
	public void exponentWithoutSignIsPositive() {
		JsonValue json = JsonReader.parse("{\"a\":1e5,\"b\":[2E3],\"c\":\"after\"}");
		// With no sign after the e, 1e5 is 10^5 = 100000; 2E3 inside an array gives 2000, and
		// member "c" still parses, so the number ends at the right byte.
		assertEquals(100000, JsonUtils.getInt(json, "a"));
		assertEquals(2000, json.get("b").getAt(0).number);
		assertEquals("after", JsonUtils.getString(json, "c").toString());
	}

	@Test
	public void malformedTextFails() {
		// Each text breaks one rule: a missing value, a mismatched closer, a missing colon, a
		// cut-off literal and an unterminated string.
		for (String text : new String[] {"{\"a\":}", "[1}", "{\"a\" 1 ]", "nul", "{\"a\":\"x"}) {
			try {
				JsonReader.parse(text);
				fail(text);
			} catch (IllegalJsonStateException expected) {
			}
		}
	}

	@Test
	public void timestampsFormatAndParseOnSeveralThreads() throws Exception {
		ExecutorService threads = Executors.newFixedThreadPool(4);
		List<Future<Boolean>> results = new ArrayList<Future<Boolean>>();
		for (int t = 0; t < 4; t++) {
			// Each thread starts 400 days after the last and checks 2000 times one second apart,
			// so the ranges never overlap and each format and parse runs while the other threads
			// are working too.
			final long start = t * 400 * 86400000L;
			results.add(threads.submit(() -> {
				for (long time = start; time < start + 2000000L; time += 1000) {
					if (EncodingUtils.parseTimestamp(EncodingUtils.formatTimestamp(time)) != time) {
						return false;
					}
				}
				return true;
			}));
		}
		for (Future<Boolean> result : results) {
			assertTrue(result.get());
		}
		threads.shutdown();
	}

	@Test
	public void streamsEventsToHandler() throws IOException {
		final StringBuilder events = new StringBuilder();
		JsonReader.parse(new ByteArrayInputStream(JsonUtils.toUtf8("[1,3000000000,-0.5,false,\"s\"]")), new NoOpJsonHandler() {
			@Override
			public void intValue(int value) {
				events.append("int ").append(value).append(';');
			}

			@Override
			public void longValue(long value) {
				events.append("long ").append(value).append(';');
			}

			@Override
			public void doubleValue(double value) {
				events.append("double ").append(value).append(';');
			}

			@Override
			public void booleanValue(boolean value) {
				events.append(value).append(';');
			}

			@Override
			public void stringValue(byte[] stringBytes) {
				events.append(new String(stringBytes)).append(';');
			}
		});
		// Each number is reported in its narrowest kind: 1 as int, 3000000000 as long and -0.5 as
		// double.
		assertEquals("int 1;long 3000000000;double -0.5;false;s;", events.toString());
	}

	@Test
	public void writtenObjectParsesBack() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JsonWriter writer = new JsonWriter(out);
		writer.beginObject();
		// writeFirstMember writes no comma before its member; writeMember adds one but writes
		// nothing for a null value, so "skipped" is absent and the object ends with 3 members.
		JsonUtils.writeFirstMember(writer, "quote", "a\"b\\c");
		JsonUtils.writeMember(writer, "skipped", null);
		JsonUtils.writeMember(writer, "name", EncodingUtils.toCharBuffer("\u00e9t\u00e9"));
		// Members written by hand need their comma written explicitly, as do array elements.
		writer.writeComma();
		writer.writeName("list");
		writer.beginArray();
		writer.writeInt(-7);
		writer.writeComma();
		writer.writeBoolean(true);
		writer.endArray();
		writer.endObject();

		JsonValue json = JsonReader.parse(out.toByteArray());
		assertEquals(3, json.size());
		assertEquals("a\"b\\c", JsonUtils.getString(json, "quote").toString());
		assertEquals("\u00e9t\u00e9", JsonUtils.getString(json, "name").toString());
		assertEquals(-7, json.get("list").getAt(0).number);
		// The written true reads back as a nonzero number.
		assertTrue(json.get("list").getAt(1).number != 0);
	}
}
