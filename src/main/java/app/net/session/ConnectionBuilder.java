/*
 * Collects connection settings with defaults and turns them into a running Connection. build sets
 * the stream-management flag, listener and pool, then opens the stream and authenticates. It next
 * either restores a saved session from the state bytes or binds a fresh resource, and finally
 * starts the reader with the callback. Setters return the builder for chaining and may be called
 * again between builds, as ConnectionPool does before each connect.
 */
package app.net.session;

import app.net.config.ConnectionConfig;
import app.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ConnectionBuilder {
    private ConnectionConfig config;
    private Logger logger;
    private ConnectionListener listener;
    private Callback callback;
    private ConnectionPool pool;
    private String host;
    private boolean secure;
    private InputStream stream;
    private int port;
    private String password;
    private String resource;
    private String serviceName;
    private String username;
    private int timeout;
    private boolean reconnectEnabled;
    private boolean useLogger;

    /**
     * Defaults: localhost on port 5222 without TLS, resource "default", 300 as the resume time
     * handed to bindResource, stream management on, and the writer's logger kept.
     */
    public ConnectionBuilder() {
        this.config = ConnectionConfig.getDefault();
        this.host = "localhost";
        this.port = 5222;
        this.timeout = 300;
        this.reconnectEnabled = true;
        this.secure = false;
        this.useLogger = true;
        this.serviceName = "localhost";
        this.resource = "default";
    }

    /**
     * Each call makes a new Connection. A set logger wins over the flag, and timeout is passed to
     * bindResource as the maximum resume time. A null stream means a fresh bind rather than a
     * restore.
     */
    public final Connection build() throws IOException {
        Connection connection = new Connection();
        connection.setEnabled(this.reconnectEnabled);
        connection.setListener(this.listener);
        connection.setPool(this.pool);
        try {
            if (this.logger != null) {
                connection.openWithLogger(this.config, this.host, this.port, this.secure, this.serviceName, this.logger);
            } else {
                connection.openWithFlag(this.config, this.host, this.port, this.secure, this.serviceName, this.useLogger);
            }
            connection.authenticate(this.username, this.password);
            if (this.stream != null) {
                connection.restoreState(this.stream);
            } else {
                connection.bindResource(this.resource, this.timeout);
            }
            connection.startReading(this.callback);
        } catch (IOException | RuntimeException e) {
            // The caller never gets this connection, so its socket is closed here.
            try {
                connection.close();
            } catch (IOException ignored) {}
            throw e;
        }
        return connection;
    }

    public final ConnectionBuilder setConfig(ConnectionConfig connectionConfig) {
        this.config = connectionConfig;
        return this;
    }

    public final ConnectionBuilder setLogger(Logger logger) {
        this.logger = logger;
        // A null logger also turns useLogger off, so build then clears the writer's logger.
        this.useLogger = logger != null;
        return this;
    }

    public final ConnectionBuilder setConnectionListener(ConnectionListener connectionListener) {
        this.listener = connectionListener;
        return this;
    }

    public final ConnectionBuilder setPool(ConnectionPool connectionPool) {
        this.pool = connectionPool;
        return this;
    }

    public final ConnectionBuilder setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public final ConnectionBuilder setHost(String host) {
        this.host = host;
        return this;
    }

    public final ConnectionBuilder setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    /**
     * Null state makes build bind a fresh resource instead of restoring one.
     */
    public final ConnectionBuilder setStream(byte[] state) {
        if (state != null) {
            this.stream = new ByteArrayInputStream(state, 0, state.length);
        } else {
            this.stream = null;
        }
        return this;
    }

    public final ConnectionBuilder setPort(int port) {
        this.port = port;
        return this;
    }

    public final ConnectionBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    public final ConnectionBuilder setResource(String resource) {
        this.resource = resource;
        return this;
    }

    public final ConnectionBuilder setServiceName(String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

    public final ConnectionBuilder setUsername(String username) {
        this.username = username;
        return this;
    }
}
