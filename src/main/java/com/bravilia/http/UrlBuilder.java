/*
 * Builds URL strings in a mutable StringBuilder. The constructor concatenates its parts, and then
 * appendPath and appendQuery add URL-encoded segments and parameters, each returning this for
 * chaining.
 */
package com.bravilia.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlBuilder {
  private final StringBuilder url;

  public UrlBuilder(final String... parts) {
    super();

    int index;
    final int count;

    url = new StringBuilder();
    for (index = 0, count = parts.length; index < count; index++) {
      url.append(parts[index]);
    }
  }

  public static String buildHttpsUrl(final String domain, final int port) {
    final StringBuilder url;

    url = new StringBuilder();
    url.append("https://").append(domain);
    if (port != 443) {
      url.append(":").append(port);
    }

    return url.toString();
  }

  private static String urlEncode(final String value) {
    try {
      return URLEncoder.encode(value, "UTF-8");

    } catch (final UnsupportedEncodingException ex) {
      return value;
    }
  }

  public final UrlBuilder appendPath(final String path) {
    // The builder must not be empty here, since charAt(-1) throws on an empty one. A slash is
    // added only when the URL does not already end in one.
    if (url.charAt(url.length() - 1) != '/') {
      url.append("/");
    }
    // The whole segment is form-encoded, so a/b becomes a%2Fb and a space becomes +.
    url.append(urlEncode(path));

    return this;
  }

  public final UrlBuilder appendQuery(final String key, final CharSequence value) {
    String valueString;

    valueString = String.valueOf(value);
    // The first parameter gets ? and later ones get &, depending on whether a ? is already
    // present. A null value is written as the text null.
    url.append((url.indexOf("?") >= 0) ? "&" : "?");
    url.append(urlEncode(key)).append("=").append(urlEncode(valueString));

    return this;
  }

  public final CharSequence getUrl() {
    return url;
  }

  @Override public final String toString() {
    return url.toString();
  }
}
