package app.json;

import android.support.v4.app.JsonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

public final class JsonReader {

	private final InputStream input;
	/**
	 * Holds JsonState values with NONE at the bottom. OBJECT_KEY is pushed after a name and popped
	 * once that name's value completes.
	 */
	private final Stack stack = new Stack();
	private final JsonHandler handler;

	private byte[] buffer;
	private int position;
	private int limit;

	public JsonReader(InputStream stream, JsonHandler handler) {
		input = stream;
		this.handler = handler;
	}

	private byte readByteInto(byte[] target, int position) throws IOException {
		target[position] = nextByte();
		return target[position];
	}

	/**
	 * A null argument yields a new JsonValue rather than null.
	 */
	public static JsonValue parse(String jsonString) {
		if (jsonString != null) {
			return parse(JsonUtils.toUtf8(jsonString));
		}
		return new JsonValue();
	}

	public static JsonValue parse(byte[] data) {
		if(data != null) {
			JsonTreeBuilder treeBuilder = new JsonTreeBuilder();
			parseRange(data, 0, data.length, treeBuilder);
			return treeBuilder.build();
		}
		return new JsonValue();
	}

	public static void parse(InputStream input, JsonHandler handler) throws IOException {
		if(input != null) {
			new JsonReader(input, handler).readAll();
		}
	}

	private static void parseRange(byte[] data, int off, int len, JsonHandler handler) {
		if (data != null) {
			try {
				parse(new ByteArrayInputStream(data, off, len), handler);
			} catch (IOException e){
				// reading from memory does not fail
			}
		}
	}

	private static boolean isDigit(byte b) {
		return '0' <= b && b <= '9';
	}

	/**
	 * The 64 KiB buffer is allocated lazily and refilled when used up. Once read reports end of
	 * stream, every call returns 0, which the scan loop treats as end of input.
	 */
	private byte nextByte() throws IOException {
		if (buffer == null) {
			buffer = new byte[65536];
			limit = input.read(buffer, 0, buffer.length);
		}
		if (position >= limit) {
			position = 0;
			limit = input.read(buffer, 0, buffer.length);
		}
		return (limit > 0) ? buffer[position++] : 0;
	}

	/**
	 * Digits are accumulated as a double. A positive exponent is applied by repeated
	 * multiplication, a negative one by a single division by its power of ten, so 0.3 gives 3 / 10.
	 * For example, 12.5e+1 gives 125 with exponent -1, then 0.
	 */
	private double readNumber(byte firstDigit) throws IOException {
		double result = 0.0;
		boolean negative = false;
		if (firstDigit == '-') {
			negative = true;
			firstDigit = nextByte();
		}
		byte digit = firstDigit;
		while (isDigit(digit)) {
			result = (result * 10) + (digit - '0');
			digit = nextByte();
		}
		int exponent = 0;
		if (digit == '.') for (digit = nextByte(); isDigit(digit); digit = nextByte()) {
			result = (result * 10) + (digit - '0');
			exponent -= 1;
		}
		if (digit == 'e' || digit == 'E') {
			digit = nextByte();
			int signum = 1;
			if (digit == '+') {
				digit = nextByte();
			} else if (digit == '-') {
				digit = nextByte();
				signum = -1;
			}
			int pwr = 0;
			while (isDigit(digit)) {
				pwr = (pwr * 10) + (digit - '0');
				digit = nextByte();
			}
			exponent += signum * pwr;
		}
		while (exponent > 0) {
			result *= 10;
			exponent--;
		}
		if (exponent < 0) {
			result /= Math.pow(10, -exponent);
		}
		// Steps back over the byte that ended the number so the scan loop still sees it, for
		// example a comma or a closing brace.
		position--;
		return negative ? -result : result;
	}

	/**
	 * The first letter was already consumed by the scan loop. fail throws, so the return is never
	 * reached.
	 */
	private void expectLiteral(String literal) throws IOException {
		int i = 0;
		while (i < literal.length()) {
			byte expected = (byte) literal.charAt(i);
			byte current = nextByte();
			if (current != expected) {
				fail(current);
				return;
			}
			i++;
		}
	}

	private static void clearBytes(byte[] values) {
		for (int i = 0; i < values.length; i++) {
			values[i] = 0;
		}
	}

	private byte readHexDigit() throws IOException {
		int value;
		byte hexByte = nextByte();
		if ((value = Character.digit(hexByte, 0x10)) < 0 || value > 0xF) {
			fail(hexByte);
			return 0;
		}
		return (byte) (0xF & value);
	}

	/**
	 * Always throws. The state on top of the stack goes into the message.
	 */
	private void fail(byte character) {
		JsonState state = (JsonState) this.stack.peek();
		throw new IllegalJsonStateException(character, state.toString());
	}

	public final void readAll() throws IOException {

		// utf8Buf holds one multi-byte UTF-8 sequence of up to 4 bytes. The sequence is copied
		// through without further checks.
		byte[] utf8Buf = new byte[6];
		ByteArrayOutputStream stringData = new ByteArrayOutputStream();

		try {
			stack.push(JsonState.NONE);

			// a zero byte marks the end of the input
			scan:
			for (byte current = nextByte(); current != 0; current = nextByte()) {
				switch (current) {
				case '\n':
				case '\r':
				case '\t':
				case ' ':
					break;
				case '"':
					stringData.reset();
					// The last escaped code unit, so a high surrogate can pair with a low one.
					char high = 0;
					for (;;) {
						int utf8Len = 1;
						// Bytes are signed, so lead bytes of 0x80 and above read as negative.
						// Their high bits pick the length: 0xF0 means 4, 0xE0 means 3 and 0xC0
						// means 2. A stray continuation byte stays length 1.
						if (readByteInto(utf8Buf, 0) < 0 || utf8Buf[0] >= 0x80) {
							if ((utf8Buf[0] & 0xF0) == 0xF0) {
								utf8Len = 4;
								readByteInto(utf8Buf, 1);
								readByteInto(utf8Buf, 2);
								readByteInto(utf8Buf, 3);
							} else if ((utf8Buf[0] & 0xE0) == 0xE0) {
								utf8Len = 3;
								readByteInto(utf8Buf, 1);
								readByteInto(utf8Buf, 2);
							} else if ((utf8Buf[0] & 0xC0) == 0xC0) {
								utf8Len = 2;
								readByteInto(utf8Buf, 1);
							}
						}
						switch (utf8Len) {
						case 1:
							switch (utf8Buf[0]) {
							case '"':
								byte[] stringBytes = stringData.toByteArray();
								// A closing quote inside OBJECT ends a key, which pushes
								// OBJECT_KEY. Inside OBJECT_KEY it ends the value, which pops.
								switch ((JsonState) stack.peek()) {
								case OBJECT:
									handler.name(stringBytes);
									// Zeroed right after the handler returns, so handlers must
									// copy the bytes to keep them.
									clearBytes(stringBytes);
									stack.push(JsonState.OBJECT_KEY);
									break;
								case OBJECT_KEY:
									handler.stringValue(stringBytes);
									clearBytes(stringBytes);
									stack.pop();
									break;
								default:
									handler.stringValue(stringBytes);
									clearBytes(stringBytes);
								}
								stringData.reset();
								continue scan;
							case '\\':
								switch (utf8Buf[0] = nextByte()) {
								case 'u':
									// Each escape is one UTF-16 code unit, written as UTF-8. A high
									// surrogate waits for the low one after it, and the pair is one
									// 4-byte character. A lone low surrogate gives '?'.
									char unit = (char) (readHexDigit() << 12 | readHexDigit() << 8
											| readHexDigit() << 4 | readHexDigit());
									if (!Character.isHighSurrogate(unit)) {
										stringData.write(JsonUtils.toUtf8(Character.isSurrogatePair(high, unit)
												? "" + high + unit : "" + unit));
									}
									high = unit;
									break;
								case 'n':
									stringData.write('\n');
									break;
								case 'r':
									stringData.write('\r');
									break;
								case 't':
									stringData.write('\t');
									break;
								case 'b':
									stringData.write('\010');
									break;
								case 'f':
									stringData.write('\f');
									break;
								// Any other escaped byte is kept as is, so escaped quote,
								// backslash and slash map to themselves.
								default:
									stringData.write(utf8Buf[0]);
								}
								continue;
							case 0:
								// The end of input reads as 0 too; a string still open there fails.
								if (limit <= 0) {
									fail(utf8Buf[0]);
								}
							default:
								stringData.write(utf8Buf[0]);
							}
							continue;
						default:
							stringData.write(utf8Buf, 0, utf8Len);
						}
					}
				// The string loop leaves only through continue scan, so control never falls into
				// this case.
				case '[':
					stack.push(JsonState.ARRAY);
					handler.beginArray();
					continue scan;
				case ']':
					switch ((JsonState) stack.peek()) {
					case ARRAY:
						stack.pop();
						// A container that was a key's value also completes that key.
						if (JsonState.OBJECT_KEY.equals(stack.peek())) {
							stack.pop();
						}
						handler.endArray();
						continue scan;
					default:
						fail(current);
						continue scan;
					}
				case '{':
					stack.push(JsonState.OBJECT);
					handler.beginObject();
					continue scan;
				case '}':
					switch ((JsonState) stack.peek()) {
					case OBJECT:
						stack.pop();
						if (JsonState.OBJECT_KEY.equals(stack.peek())) {
							stack.pop();
						}
						handler.endObject();
						continue scan;
					default:
						fail(current);
						continue scan;
					}
				case ':':
					switch ((JsonState) stack.peek()) {
					case OBJECT_KEY:
						// A colon is accepted only right after a key, and is then skipped.
						continue scan;
					default:
						fail(current);
						continue scan;
					}
				case ',':
					switch ((JsonState) stack.peek()) {
					// A comma is only checked to be inside an object or array, not checked for
					// position.
					case OBJECT:
					case ARRAY:
						continue scan;
					default:
						fail(current);
						continue scan;
					}
				case 'n':
					expectLiteral("ull");
					handler.nullValue();
					switch ((JsonState) stack.peek()) {
					case OBJECT_KEY:
						stack.pop();
						break;
					}
					continue scan;
				case '-':
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					double number = readNumber(current);
					// Whole values (fraction under 0.00001) go to intValue, or to longValue
					// outside int range. For example, 3.0 gives intValue(3), 3000000000 gives
					// longValue and 2.5 gives doubleValue.
					long ipart = (long) number;
					double d = number - ipart;
					d = d < 0 ? -1 * d : d;
					if (d < 0.00001) {
						if (number > Integer.MAX_VALUE || number < Integer.MIN_VALUE) {
							handler.longValue((long) number);
						} else {
							handler.intValue((int) number);
						}
					} else {
						handler.doubleValue(number);
					}
					// A scalar value completes a pending key.
					switch ((JsonState) stack.peek()) {
					case OBJECT_KEY:
						stack.pop();
						break;
					}
					continue scan;
				case 't':
					expectLiteral("rue");
					handler.booleanValue(true);
					switch ((JsonState) stack.peek()) {
					case OBJECT_KEY:
						stack.pop();
						break;
					}
					continue scan;
				case 'f':
					expectLiteral("alse");
					handler.booleanValue(false);
					switch ((JsonState) stack.peek()) {
					case OBJECT_KEY:
						stack.pop();
						break;
					}
					continue scan;
				default:
					fail(current);

				}
			}

		} finally {

			// Runs on success and on failure. The read buffer is zeroed and dropped, so the next
			// read allocates a new one.
			stack.clear();
			clearBytes(this.buffer);
			buffer = null;
		}
	}
}
