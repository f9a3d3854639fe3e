/*
 * Defines the client interface. Two abstract send methods and two abstract receive methods do the
 * work, and the final overloads fill in defaults (a null callback or the shared empty header map)
 * before calling them. receiveStream turns the callback style into a returned stream by collecting
 * the body in memory.
 */
package com.bravilia.http;

import com.bravilia.net.http.callback.ResponseCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpClient {
  /**
   * Empty map passed as headers when the caller gives none. It is shared by all clients, so it must
   * not be modified.
   */
  protected static final HashMap defaultParams;

  static {
    defaultParams = new HashMap(0);
  }

  public final void send(final String url) {
    send(url, null);
  }

  public abstract void send(String url, ResponseCallback callback);

  public final void send(final String url, final StreamBody body,
                         final ResponseCallback callback) {

    send(url, body, defaultParams, callback);
  }

  public final void send(final String url, final StreamBody body, final Map headers) {
    receive(url, body, headers, null);
  }

  public abstract void send(String url, StreamBody body, Map headers,
                            ResponseCallback callback);

  /**
   * Wraps the array in a stream body whose declared length is the array length, with no extra
   * headers.
   */
  public final void sendBytes(final String url, final String contentType,
                              final byte[] body) {

    send(url, new StreamBody(new ByteArrayInputStream(body), contentType, body.length),
         defaultParams);
  }

  public final InputStream receiveStream(final String url) {
    final ByteArrayOutputStream output;

    // The buffer is read as soon as receive returns. Only bytes a callback wrote before that point
    // are included, so if no callback runs in time, or the status is above 200, the stream is
    // empty.
    output = new ByteArrayOutputStream();
    receive(url, new ByteArrayCallback(this, output));

    return new ByteArrayInputStream(output.toByteArray());
  }

  public abstract void receive(String url, ResponseCallback callback);

  public final void receive(final String url, final StreamBody body,
                            final ResponseCallback callback) {

    receive(url, body, defaultParams, callback);
  }

  public abstract void receive(String url, StreamBody body, Map headers,
                               ResponseCallback callback);
}
