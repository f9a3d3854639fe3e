package com.bravilia.http.client.error;

import java.io.IOException;

/**
 * Unchecked wrapper for an I/O failure while a request is built, sent or read.
 */
public class RequestException extends RuntimeException {
  public RequestException(final IOException cause) {
    super(cause);
  }
}
