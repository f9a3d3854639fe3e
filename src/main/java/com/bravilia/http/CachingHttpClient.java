/*
 * Answers the two-argument receive from a ResponseCache when an unexpired entry exists. On a miss
 * it forwards the request with a callback that stores the result for 30 seconds.
 */
package com.bravilia.http;

import com.bravilia.net.http.callback.ResponseCallback;

public final class CachingHttpClient extends DelegatingHttpClient {
  private final ResponseCache cache;

  public CachingHttpClient(final HttpClient delegate, final ResponseCache cache) {
    super(delegate);

    this.cache = cache;
  }

  @Override public final void receive(final String url,
                                      final ResponseCallback callback) {

    final Response cachedResponse;

    cachedResponse = cache.getCached(url);
    if (cachedResponse != null) {
      // A hit calls back at once on the caller's thread with a copy, so callback must not be null
      // on this path.
      callback.onResponse(cachedResponse);

    } else {
      super.receive(url, cache.wrapCallback(url, callback, 30));
    }
  }
}
