/*
 * Forwards every HttpClient request to another client. Only the two-argument receive is left
 * non-final, so a subclass such as CachingHttpClient can intercept that one path. All send calls
 * and the body-carrying receive reach the delegate directly.
 */
package com.bravilia.http;

import com.bravilia.net.http.callback.ResponseCallback;

import java.util.Map;

public abstract class DelegatingHttpClient extends HttpClient {
  private final HttpClient delegate;

  public DelegatingHttpClient(final HttpClient delegate) {
    super();

    this.delegate = delegate;
  }

  @Override public final void send(final String url, final ResponseCallback callback) {
    delegate.send(url, callback);
  }

  @Override public final void send(final String url, final StreamBody body, final Map headers,
                                   final ResponseCallback callback) {

    delegate.send(url, body, headers, callback);
  }

  /**
   * This is the single overridable hook, and the caching layer replaces it to answer from stored
   * responses.
   */
  @Override public void receive(final String url, final ResponseCallback callback) {
    delegate.receive(url, callback);
  }

  @Override public final void receive(final String url, final StreamBody body,
                                      final Map headers, final ResponseCallback callback) {

    delegate.receive(url, body, headers, callback);
  }
}
