package com.bravilia.net.http.pin;

import javax.net.ssl.SSLException;

/**
 * The server certificate's public key matches none of the pins.
 */
public class PinMismatchException extends SSLException {
  public PinMismatchException() {
    super("Certificate does not match any pinned key.");
  }
}
