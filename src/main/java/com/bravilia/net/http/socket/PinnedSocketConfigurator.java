package com.bravilia.net.http.socket;

import com.bravilia.http.CertificatePinner;

import java.io.IOException;

import javax.net.ssl.SSLSocket;

/**
 * Completes the handshake and holds the server's certificate to the pinner. A mismatch closes the
 * socket and throws PinMismatchException.
 */
public final class PinnedSocketConfigurator implements SocketConfigurator {
  private final CertificatePinner pinner;

  public PinnedSocketConfigurator(final CertificatePinner pinner) {
    super();

    this.pinner = pinner;
  }

  @Override public final SSLSocket configure(final SSLSocket socket) throws IOException {
    try {
      socket.startHandshake();
      pinner.verify(socket.getSession().getPeerCertificates()[0]);

    } catch (final IOException ex) {
      socket.close();
      throw ex;
    }

    return socket;
  }
}
