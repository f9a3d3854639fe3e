/*
 * Keeps CacheEntry objects in a HashMap keyed by URL. Entries are written only by callbacks from
 * wrapCallback, once a response arrives. They are read through getCached, which removes an entry
 * when a lookup finds it expired.
 */
package com.bravilia.http;

import com.bravilia.net.http.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public final class ResponseCache {
  private final Map entries;

  public ResponseCache() {
    super();

    this.entries = new HashMap();
  }

  public final ResponseCallback wrapCallback(final String url,
                                             final ResponseCallback callback,
                                             final int ttlSeconds) {

    return new CachingCallback(entries, url, callback, ttlSeconds);
  }

  public final Response getCached(final String url) {
    final CacheEntry cachedEntry;

    cachedEntry = (CacheEntry) entries.get(url);
    if (cachedEntry != null) {
      if (cachedEntry.isExpired()) {
        // Expired entries that are never looked up again stay in the map until clear is called.
        entries.remove(url);

      } else {
        return cachedEntry.getResponse();
      }
    }

    return null;
  }

  public final void clear() {
    entries.clear();
  }
}
