/*
 * Builds TLS sockets from a context whose trust manager is the pinner, and then adjusts each
 * socket with a PinnedSocketConfigurator built from the same pinner.
 */
package com.bravilia.http;

import com.bravilia.net.http.socket.PinnedSocketConfigurator;

public class PinnedSocketFactory extends ConfiguredSocketFactory {
  public PinnedSocketFactory(final CertificatePinner pinner) {
    super(new TlsContextFactory().createContext(pinner).getSocketFactory(),
          new PinnedSocketConfigurator(pinner));
  }
}
