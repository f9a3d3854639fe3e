/*
 * Keeps a private copy of a response together with an absolute expiry time, and getResponse hands
 * out a fresh copy on each call, so a caller cannot alter the stored body.
 */
package com.bravilia.http;

public final class CacheEntry {
  private final Response response;
  private final long expiresAt;

  public CacheEntry(final String url, final Response response, final int ttlSeconds) {
    super();

    this.response = copyResponse(response);
    // Expiry in milliseconds; for example, a ttl of 30 gives now + 30000.
    this.expiresAt = System.currentTimeMillis() + (ttlSeconds * 1000L);
  }

  private static Response copyResponse(final Response response) {
    return new Response(response);
  }

  public final Response getResponse() {
    return copyResponse(response);
  }

  /**
   * The exact expiry instant already counts as expired, so a ttl of 0 is stale at once.
   */
  public final boolean isExpired() {
    return (System.currentTimeMillis() >= expiresAt);
  }
}
