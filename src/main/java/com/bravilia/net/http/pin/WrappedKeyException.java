package com.bravilia.net.http.pin;

import java.security.KeyManagementException;

/**
 * Carries the KeyManagementException raised while an SSLContext was initialized.
 */
public class WrappedKeyException extends Exception {
  public WrappedKeyException(final KeyManagementException cause) {
    super(cause);
  }
}
