/*
 * Forwards socket creation and cipher-suite queries to a wrapped SSLSocketFactory, which gives
 * subclasses such as ConfiguredSocketFactory one place to intercept each call. The constructor
 * rejects a null delegate, so a misconfigured factory fails when it is built rather than on its
 * first connection.
 */
package com.bravilia.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

public class DelegatingSocketFactory extends SSLSocketFactory {
  private final SSLSocketFactory delegate;

  public DelegatingSocketFactory(final SSLSocketFactory delegate) {
    super();

    if (delegate == null) {
      throw new IllegalArgumentException("Wrapped SSL socket factory must not be null.");
    }

    this.delegate = delegate;
  }

  /**
   * The no-argument createSocket is not overridden, so unconnected sockets come from the
   * SocketFactory default rather than from the delegate.
   */
  @Override public Socket createSocket(final String host, final int port) throws IOException {
    return delegate.createSocket(host, port);
  }

  @Override public Socket createSocket(final String host, final int port,
                                       final InetAddress localAddress,
                                       final int localPort) throws IOException {

    return delegate.createSocket(host, port, localAddress, localPort);
  }

  @Override public Socket createSocket(final InetAddress address, final int port)
      throws IOException {

    return delegate.createSocket(address, port);
  }

  @Override public Socket createSocket(final InetAddress address, final int port,
                                       final InetAddress localAddress,
                                       final int localPort) throws IOException {

    return delegate.createSocket(address, port, localAddress, localPort);
  }

  /**
   * Wraps an already connected socket in TLS. Under the SSLSocketFactory contract, autoClose
   * decides whether closing the result also closes the given socket.
   */
  @Override public Socket createSocket(final Socket socket, final String host,
                                       final int port,
                                       final boolean autoClose) throws IOException {

    return delegate.createSocket(socket, host, port, autoClose);
  }

  @Override public String[] getDefaultCipherSuites() {
    return delegate.getDefaultCipherSuites();
  }

  @Override public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }
}
