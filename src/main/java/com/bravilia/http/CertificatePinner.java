/*
 * Pins TLS servers to a fixed set of public keys. applyTo installs a PinningTrustManager bound to
 * this pinner into an SSLContext. That manager calls verify during server checks, and verify
 * passes only when the certificate's key matches a pin byte for byte.
 */
package com.bravilia.http;

import com.bravilia.net.http.pin.ContextInitException;
import com.bravilia.net.http.pin.PinMismatchException;
import com.bravilia.net.http.pin.WrappedKeyException;

import java.security.KeyManagementException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class CertificatePinner {
  private final PublicKey[] pins;
  private final SecureRandom random;

  public CertificatePinner(final PublicKey[] pins) {
    this(pins, new SecureRandom());
  }

  public CertificatePinner(final PublicKey[] pins, final SecureRandom random) {
    super();

    this.pins = pins;
    this.random = random;
  }

  public SSLContext applyTo(final SSLContext context) {
    if (context != null) {
      try {
        // The trust manager array holds only the pinning manager, so server trust rests on verify
        // rather than on a default trust store.
        context.init(null, new TrustManager[] {new PinningTrustManager(this)}, random);

      } catch (final KeyManagementException ex) {
        throw new ContextInitException(new WrappedKeyException(ex));
      }
    }

    return context;
  }

  public void verify(final Certificate certificate) throws PinMismatchException {
    final PublicKey publicKey;
    int index;
    final int count;
    PublicKey pin;

    publicKey = certificate.getPublicKey();
    for (index = 0, count = pins.length; index < count; index++) {
      pin = pins[index];
      // Null slots are skipped, which matters for KeyStorePinner arrays that can end in unfilled
      // entries. An empty pin array makes every certificate fail.
      if ((pin != null) && Arrays.equals(pin.getEncoded(), publicKey.getEncoded())) {
        return;
      }
    }

    throw new PinMismatchException();
  }
}
