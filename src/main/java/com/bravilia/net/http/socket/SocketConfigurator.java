package com.bravilia.net.http.socket;

import java.io.IOException;

import javax.net.ssl.SSLSocket;

/**
 * Prepares each SSLSocket a ConfiguredSocketFactory creates, and returns the socket to use.
 */
public interface SocketConfigurator {
  SSLSocket configure(SSLSocket socket) throws IOException;
}
