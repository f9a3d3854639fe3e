package app.net.config;

import javax.net.ssl.SSLSocketFactory;

/**
 * What a StreamWriter opens its socket with: the factory for a secure one decides which servers
 * are trusted.
 */
public final class ConnectionConfig {
    private final SSLSocketFactory socketFactory;

    public ConnectionConfig(SSLSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public static ConnectionConfig getDefault() {
        return new ConnectionConfig((SSLSocketFactory) SSLSocketFactory.getDefault());
    }

    public final SSLSocketFactory getSocketFactory() {
        return this.socketFactory;
    }
}
