/*
 * Carries a request body as a stream together with its declared content type and length; nothing
 * here reads or closes the stream.
 */
package com.bravilia.http;

import java.io.InputStream;

public final class StreamBody {
  private InputStream stream;
  private String contentType;
  private long length;

  public StreamBody(final InputStream stream, final String contentType,
                    final long length) {

    super();

    this.stream = stream;
    this.contentType = contentType;
    this.length = length;
  }

  public final InputStream getStream() {
    return stream;
  }

  public final long getLength() {
    return length;
  }

  public final String getContentType() {
    return contentType;
  }

  @Override public final String toString() {
    // For example, text/plain with length 12 prints as text/plain[12], and a null type prints as
    // null[12].
    return String.format("%s[%d]", contentType, length);
  }
}
