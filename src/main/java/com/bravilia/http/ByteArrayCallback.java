/*
 * Copies a response body into a caller-owned ByteArrayOutputStream, which HttpClient.receiveStream
 * creates for each call and reads once receive returns.
 */
package com.bravilia.http;

import com.bravilia.util.IoUtils;
import com.bravilia.net.http.callback.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

final class ByteArrayCallback implements ResponseCallback {
  private ByteArrayOutputStream output;

  ByteArrayCallback(final HttpClient client, final ByteArrayOutputStream output) {
    super();

    this.output = output;
  }

  @Override public final void onResponse(final Response response) {
    InputStream input;

    // Only codes up to 200 are copied; any higher status leaves the output untouched, so the
    // caller sees no bytes.
    if (response.getCode() <= HttpURLConnection.HTTP_OK) {
      input = null;
      try {
        input = response.getBodyStream();
        IoUtils.copy(input, output);

      } catch (final IOException error) {
        // a failed copy leaves the output empty, as for any other failure
        output.reset();
        return;

      } finally {
        // This runs on both the normal path and the early return, so the body stream is closed
        // either way.
        IoUtils.closeQuietly(input);
      }
    }
  }
}
