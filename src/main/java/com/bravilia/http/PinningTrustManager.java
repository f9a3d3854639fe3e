/*
 * Adapts a CertificatePinner to the X509TrustManager interface used by SSLContext. A server chain
 * is checked by passing one certificate, taken with Utils.first, to the pinner. Pin failures
 * surface as CertificateException, so the handshake is rejected.
 */
package com.bravilia.http;

import android.support.v4.a.Utils;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.X509TrustManager;

public final class PinningTrustManager implements X509TrustManager {
  private final CertificatePinner pinner;

  public PinningTrustManager(final CertificatePinner pinner) {
    super();

    this.pinner = pinner;
  }

  /**
   * Client chains are accepted without any check.
   */
  @Override public final void checkClientTrusted(final X509Certificate[] chain,
                                                 final String authType) {

    /* Ignored */
  }

  @Override public final void checkServerTrusted(final X509Certificate[] chain,
                                                 final String authType)
                                                     throws CertificateException {

    final X509Certificate certificate;

    certificate = (X509Certificate) Utils.first(chain);
    try {
      pinner.verify(certificate);

    } catch (final SSLException ex) {
      throw new CertificateException(ex);
    }
  }

  @Override public final X509Certificate[] getAcceptedIssuers() {
    return null;
  }
}
