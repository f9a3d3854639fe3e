/*
 * Holds an HTTP status, a message and a fully buffered body. Stream input is drained into a byte
 * array at construction. getBodyStream wraps that array anew on each call, so the body can be read
 * any number of times.
 */
package com.bravilia.http;

import com.bravilia.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class Response {
  private final byte[] body;
  private final int code;
  private final CharSequence message;

  public Response(final int code, final CharSequence message, final InputStream body) {
    this(code, message, IoUtils.readAllBytes(body));
  }

  public Response(final int code, final CharSequence message, final byte[] body) {
    super();

    this.code = code;
    this.message = message;
    this.body = body;
  }

  public Response(final Response other) {
    // Copies by reading the other body through IoUtils.readAllBytes, which yields a new array. A
    // null body stays null, because readAllBytes returns null for a null stream.
    this(other.getCode(), other.getMessage(), other.getBodyStream());
  }

  public InputStream getBodyStream() {
    if (body != null) {
      return new ByteArrayInputStream(body);
    }

    return null;
  }


  public int getCode() {
    return code;
  }

  public CharSequence getMessage() {
    return message;
  }
}
