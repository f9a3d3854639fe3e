/*
 * Stores each response it receives in a shared map under a fixed key, whatever its status code,
 * and then forwards a separate copy to an optional delegate callback.
 */
package com.bravilia.http;

import com.bravilia.net.http.callback.ResponseCallback;

import java.util.Map;

final class CachingCallback implements ResponseCallback {
  private final ResponseCallback delegate;
  private final Map cache;
  private final String key;
  private final int ttlSeconds;

  public CachingCallback(final Map cache, final String key,
                         final ResponseCallback delegate, final int ttlSeconds) {

    super();

    this.cache = cache;
    this.key = key;
    this.delegate = delegate;
    this.ttlSeconds = ttlSeconds;
  }

  @Override public final void onResponse(final Response response) {
    final CacheEntry cacheEntry;

    cacheEntry = new CacheEntry(key, response, ttlSeconds);
    cache.put(key, cacheEntry);

    // A null delegate is allowed, so a request made with no callback still fills the cache.
    if (delegate != null) {
      delegate.onResponse(cacheEntry.getResponse());
    }
  }
}
