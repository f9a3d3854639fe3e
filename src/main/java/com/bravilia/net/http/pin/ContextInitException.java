package com.bravilia.net.http.pin;

/**
 * Unchecked failure to set up an SSLContext with pin checking.
 */
public class ContextInitException extends RuntimeException {
  public ContextInitException(final Throwable cause) {
    super(cause);
  }
}
