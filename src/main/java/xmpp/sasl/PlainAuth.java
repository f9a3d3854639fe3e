/*
 * Builds PLAIN SASL credentials. One constructor keeps an already Base64-encoded payload taken
 * from a parsed auth element, and the other joins the parts with NUL bytes and encodes them.
 * getPayload hands the stored string to SaslAuth as the auth body.
 */
package xmpp.sasl;

import com.bravilia.core.codec.Base64Encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PlainAuth extends SaslAuth {
  private final String credentials;

  public PlainAuth(String encoded) {
    super("PLAIN");
    this.credentials = encoded;

    // Split the decoded payload at its two NUL separators
    final byte[] data = Base64Encoder.decode(encoded);
    int first = -1;
    int second = -1;
    final int length = data.length;
    // first records the first zero byte and second the next one, so for the bytes a 0 b 0 c first
    // is 1 and second is 3.
    for (int index=0; index<length; index++) {
      if (data[index] == 0) {
        if (first >= 0) {
          second = index;
          break;
        } else {
          first = index;
        }
      }
    }
    // The split runs only when both separators are found, so a payload with fewer than two NUL
    // bytes skips it.
    if (first >= 0 && second > first) {
      final String userName = new String(data, 0, first);
      final String identity = new String(data, first+1, second-first-1);
      final String password = new String(data, second+1, data.length-second-1);
    }
  }

  public PlainAuth(String userName, String password) {
    // The user name is used twice, so the payload becomes name, NUL, name, NUL, password.
    this(userName, userName, password);
  }

  private PlainAuth(String userId, String userName, String password) {
    super("PLAIN");
    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    try {
      buffer.write(userId.getBytes());
      buffer.write(0);
      buffer.write(userName.getBytes());
      buffer.write(0);
      buffer.write(password.getBytes());
    } catch (IOException e) { /* assume success */ }
    String encoded = Base64Encoder.encodeToString(buffer.toByteArray());
    // Pads the encoded text toward a multiple of four: a length of 10 leaves 2 and gets ==, and a
    // length of 11 leaves 3 and gets =, so both reach 12.
    final int remainder = encoded.length() % 4;
    if (remainder != 0) {
      encoded = encoded.concat(remainder == 2 ? "==" : "=");
    }

    this.credentials = encoded;
  }

  @Override
  protected final Object getPayload() {
    return credentials;
  }
}
