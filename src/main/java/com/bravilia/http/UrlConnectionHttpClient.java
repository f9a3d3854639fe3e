package com.bravilia.http;

import com.bravilia.http.client.error.RequestException;
import com.bravilia.net.http.callback.ResponseCallback;
import com.bravilia.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * HttpClient on HttpURLConnection. A receive without a body is a GET, a send without a body a
 * DELETE, and a body goes out in a PUT with its content type and length. Every
 * request carries the given headers, and each response, whatever its code, is read into a Response
 * and handed to the callback.
 */
public final class UrlConnectionHttpClient extends HttpClient {
  private final SSLSocketFactory socketFactory;

  /**
   * https connections use the given factory, such as a PinnedSocketFactory; null keeps the
   * platform's default.
   */
  public UrlConnectionHttpClient(final SSLSocketFactory socketFactory) {
    super();

    this.socketFactory = socketFactory;
  }

  @Override public final void send(final String url, final ResponseCallback callback) {
    execute("DELETE", url, null, defaultParams, callback);
  }

  @Override public final void send(final String url, final StreamBody body, final Map headers,
                                   final ResponseCallback callback) {

    execute(body == null ? "DELETE" : "PUT", url, body, headers, callback);
  }

  @Override public final void receive(final String url, final ResponseCallback callback) {
    execute("GET", url, null, defaultParams, callback);
  }

  @Override public final void receive(final String url, final StreamBody body,
                                      final Map headers, final ResponseCallback callback) {

    execute(body == null ? "GET" : "PUT", url, body, headers, callback);
  }

  private void execute(final String method, final String url, final StreamBody body,
                       final Map headers, final ResponseCallback callback) {

    HttpURLConnection connection;
    OutputStream output;
    InputStream input;
    Map.Entry header;
    final Response response;

    connection = null;
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      if ((socketFactory != null) && (connection instanceof HttpsURLConnection)) {
        ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
      }
      connection.setRequestMethod(method);
      for (final Iterator entries = headers.entrySet().iterator(); entries.hasNext();) {
        header = (Map.Entry) entries.next();
        connection.setRequestProperty(String.valueOf(header.getKey()),
                                      String.valueOf(header.getValue()));
      }
      if (body != null) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", body.getContentType());
        connection.setFixedLengthStreamingMode(body.getLength());
        output = connection.getOutputStream();
        IoUtils.copy(body.getStream(), output);
        output.close();
      }

      // Codes of 400 and up carry their body on the error stream.
      input = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST
          ? connection.getInputStream() : connection.getErrorStream();
      response = new Response(connection.getResponseCode(), connection.getResponseMessage(),
                              input);

    } catch (final IOException ex) {
      throw new RequestException(ex);

    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }

    if (callback != null) {
      callback.onResponse(response);
    }
  }
}
