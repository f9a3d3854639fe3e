/*
 * Creates an SSLContext for the first protocol name the platform supports and can install a
 * certificate pinner into it. Protocols are tried in the given order, starting with TLSv1.2 by
 * default.
 */
package com.bravilia.http;

import android.support.v4.a.Utils;
import android.support.v4.app.ClientException;

import com.bravilia.net.http.pin.ContextInitException;

import javax.net.ssl.SSLContext;

public final class TlsContextFactory {
  public static final String[] DEFAULT_PROTOCOLS;
  private final String[] protocols;

  static {
    DEFAULT_PROTOCOLS = "TLSv1.2,TLSv1.1,TLSv1,TLS".split(",");
  }

  public TlsContextFactory() {
    this(DEFAULT_PROTOCOLS);
  }

  private TlsContextFactory(final String[] protocols) {
    super();

    if (Utils.isEmpty(protocols)) {
      throw new IllegalArgumentException("At least one protocol must be accepted.");
    }

    this.protocols = protocols;
  }

  /**
   * Any failure, including an unknown protocol name, moves on to the next entry. If all four
   * defaults fail, the result is null, and createContext passes that null on unchanged.
   */
  private SSLContext createSupportedContext() {
    SSLContext result;
    int index;
    final int count;

    for (index = 0, count = protocols.length; index < count; index++) {
      try {
        result = SSLContext.getInstance(protocols[index]);
        if (result != null) {
          return result;
        }

      } catch (final Throwable ignored) {
        // Ignored
      }
    }

    return null;
  }

  public SSLContext createContext(final CertificatePinner pinner) {
    final SSLContext context;

    context = createSupportedContext();
    if (pinner != null) {
      try {
        pinner.applyTo(context);

      } catch (final ContextInitException ex) {
        // The pinner's init failure is rewrapped as a ClientException for callers of this factory.
        throw new ClientException(ex);
      }
    }

    return context;
  }
}
