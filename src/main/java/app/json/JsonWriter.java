package app.json;

import android.support.v4.app.JsonUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public final class JsonWriter {

	private final static byte[] TRUE_BYTES = JsonUtils.toUtf8("true");
	private final static byte[] FALSE_BYTES = JsonUtils.toUtf8("false");
	private final static byte[] NULL_BYTES = JsonUtils.toUtf8("null");
	private final static byte[] INDENT_BYTES = JsonUtils.toUtf8("    ");
	private final static byte[] NEWLINE_BYTES = JsonUtils.toUtf8("\n");

	private final OutputStream out;

	private boolean pendingComma = false;
	private int depth;

	public JsonWriter(OutputStream out) {
		this.out = out;
	}

	private void writeNull() throws IOException {
		out.write(NULL_BYTES);
	}

	/**
	 * Writes the quoted name and a colon. Commas between members are left to the caller via
	 * writeComma.
	 */
	public final void writeName(byte[] nameBytes) throws IOException {
		writeString(nameBytes);
		out.write(':');
	}

	public final void writeName(String name) throws IOException {
		writeName(JsonUtils.toUtf8(name));
	}

	public final void writeInt(int value) throws IOException {
		out.write(Integer.toString(value).getBytes());
	}

	public final void writeDouble(double value) throws IOException {
		out.write(Double.toString(value).getBytes());
	}

	/**
	 * Quote and backslash get a backslash, and a control byte becomes a backslash, 'u' and four hex
	 * digits; non-ASCII bytes go out unchanged. With shouldWipeValue set, the caller's array is
	 * zeroed after writing.
	 */
	public final void writeQuotedBytes(byte[] raw, boolean shouldWipeValue) throws IOException {
		if (raw != null) {
			int length = raw.length;
			if (raw == null) {
				writeNull();
				return;
			}
			int i;
			byte b;
			out.write('"');
			for (i = 0; i < length; i++) {
				// quote and backslash get a leading backslash
				switch (b = raw[i]) {
				case '"':
				case '\\':
					// Falls through on purpose so the byte follows its backslash: the bytes a"b
					// come out as "a\"b".
					out.write('\\');
				default:
					// a control byte goes out escaped, so a newline comes out as "\\u000a"
					if (b >= 0 && b < 0x20) {
						out.write(String.format("\\u%04x", b).getBytes());
					} else {
						out.write(b);
					}
				}
			}
			out.write('"');
			if (shouldWipeValue) {
				Arrays.fill(raw, (byte) 0);
			}
		} else {
			writeNull();
		}
	}

	public final void writeString(byte[] value) throws IOException {
		if (value != null) {
			writeQuotedBytes(value, false);
			return;
		}
		writeNull();
	}

	public final void writeString(String value) throws IOException {
		writeString(JsonUtils.toUtf8(value));
	}

	public final void writeBoolean(boolean value) throws IOException {
		out.write(value ? TRUE_BYTES : FALSE_BYTES);
	}

	public final void beginObject() throws IOException {
		out.write('{');
		depth += 1;
	}

	public final void writeComma() throws IOException {
		out.write(',');
	}

	public final void endObject() throws IOException {
		depth -= 1;
		out.write('}');
	}

	public final void beginArray() throws IOException {
		out.write('[');
		depth += 1;
	}

	public final void endArray() throws IOException {
		depth -= 1;
		out.write(']');
	}
}
