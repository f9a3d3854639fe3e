/*
 * Builds a certificate pinner from the public keys of a key store's trusted-certificate entries.
 * The keys are collected once, at construction, so later changes to the store have no effect.
 */
package com.bravilia.http;

import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

public final class KeyStorePinner extends CertificatePinner {
  public KeyStorePinner(final KeyStore trustStore) {
    super(extractPublicKeys(trustStore));
  }

  private static PublicKey[] extractPublicKeys(final KeyStore store) {
    PublicKey[] result;
    int index;
    Enumeration<String> aliases;
    String alias;
    Certificate certificate;

    if (store == null) {
      result = new PublicKey[0];

    } else {
      try {
        // The array is sized by the total entry count, so key entries leave null slots at the end,
        // which verify skips. For example, three aliases of which two are certificates give [k1,
        // k2, null].
        result = new PublicKey[store.size()];
        aliases = store.aliases();
        index = 0;
        while (aliases.hasMoreElements()) {
          alias = aliases.nextElement();
          if ((alias != null) && store.isCertificateEntry(alias)) {
            certificate = store.getCertificate(alias);
            if (certificate != null) {
              result[index] = certificate.getPublicKey();
              index++;
            }
          }
        }

      } catch (final Exception ex) {
        // Any failure, such as an unloaded store, drops all keys, so the pinner then rejects every
        // server.
        result = new PublicKey[0];
      }
    }

    return result;
  }
}
