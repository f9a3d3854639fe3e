/*
 * Wraps an SSLSocketFactory so that each socket it creates passes through a SocketConfigurator
 * before it is returned. Each of the five createSocket overloads first lets the parent's delegate
 * build the socket and then hands it to configureSocket. Cipher suite queries are inherited and go
 * straight to the wrapped factory.
 */
package com.bravilia.http;

import com.bravilia.net.http.socket.SocketConfigurator;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class ConfiguredSocketFactory extends DelegatingSocketFactory {
  private final SocketConfigurator configurator;

  public ConfiguredSocketFactory(final SSLSocketFactory delegate,
                                 final SocketConfigurator configurator) {
    super(delegate);
    this.configurator = configurator;
  }

  /**
   * Only SSLSocket instances reach the configurator. Its return value replaces the socket, so it
   * may hand back a different object, while plain sockets come back unchanged.
   */
  private Socket configureSocket(final Socket socket) throws IOException {
    if (socket instanceof SSLSocket) {
      return configurator.configure((SSLSocket) socket);
    }

    return socket;
  }

  @Override public Socket createSocket(final String host, final int port) throws IOException {
    return configureSocket(super.createSocket(host, port));
  }

  @Override public Socket createSocket(final String host, final int port,
                                       final InetAddress localAddress,
                                       final int localPort) throws IOException {

    return configureSocket(super.createSocket(host, port, localAddress, localPort));
  }

  @Override public Socket createSocket(final InetAddress address, final int port)
      throws IOException {

    return configureSocket(super.createSocket(address, port));
  }

  @Override public Socket createSocket(final InetAddress address, final int port,
                                       final InetAddress localAddress,
                                       final int localPort) throws IOException {

    return configureSocket(super.createSocket(address, port, localAddress, localPort));
  }

  /**
   * Layering TLS over an already connected socket is configured the same way, with autoClose
   * passed through as given.
   */
  @Override public Socket createSocket(final Socket socket, final String host,
                                       final int port,
                                       final boolean autoClose) throws IOException {

    return configureSocket(super.createSocket(socket, host, port, autoClose));
  }
}
