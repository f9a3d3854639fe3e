/*
 * Keeps named connections alive. Each id maps to a builder and to its live connection, and each
 * connection maps back to its id. connectWith builds only when the id is registered and not
 * already connected, passing optional saved state for resumption. When a connection reports a
 * disconnect, its mappings are dropped. If the id is still registered, the connection's serialized
 * session state then feeds a ReconnectTask on a new thread.
 */
package app.net.session;

import app.util.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ConnectionPool {
    private final Map builders;
    private final Map connectionIds;
    private final Map connections;
    private final Logger logger;

    public ConnectionPool() {
        this(null);
    }

    public ConnectionPool(Logger logger) {
        this.builders = new HashMap();
        this.connectionIds = new HashMap();
        this.connections = new HashMap();
        this.logger = logger;
    }

    /**
     * The entry is removed only when the connection was still open; close errors are ignored.
     */
    private void closeConnection(String id) {
        Connection connection = (Connection) this.connections.get(id);
        if (connection != null && connection.isConnected()) {
            try {
                connection.close();
            }
            catch (IOException ignored) {
            }
            this.connections.remove(id);
        }
    }

    public synchronized void connectAll() throws IOException {
        for (String id : (Set<String>) this.builders.keySet()) {
            this.connect(id);
        }
    }

    public synchronized void onConnected(Connection connection) {
        String id = (String) this.connectionIds.get(connection);
        if (this.logger != null) {
            this.logger.info("#onConnected id:%s", id);
        }
    }

    public void connect(String id) throws IOException {
        this.connectWith(id, null);
    }

    /**
     * Registering over an existing id closes its open connection first; the new builder is used on
     * the next connect.
     */
    public synchronized void registerBuilder(String id, ConnectionBuilder connectionBuilder) {
        this.closeConnection(id);
        this.builders.put(id, connectionBuilder);
    }

    public synchronized void connectWith(String id, byte[] state) throws IOException {
        if (!this.isConnected(id)) {
            ConnectionBuilder connectionBuilder = (ConnectionBuilder) this.builders.get(id);
            if (connectionBuilder != null) {
                connectionBuilder.setStream(state);
                connectionBuilder.setPool(this);
                Connection connection = connectionBuilder.build();
                if (connection != null) {
                    this.connectionIds.put(connection, id);
                    this.connections.put(id, connection);
                }
            }
        }
    }

    public synchronized Connection getConnection(String id) {
        return (Connection) this.connections.get(id);
    }

    /**
     * Mappings go before reconnecting so that isConnected(id) is false. A state serialization
     * failure is rethrown unchecked, and null state bytes make the reconnect bind fresh.
     */
    public synchronized void onDisconnected(Connection connection) {
        String id = (String) this.connectionIds.get(connection);
        if (this.logger != null) {
            this.logger.info("#onDisconnected id:%s", id);
        }
        this.connectionIds.remove(connection);
        this.connections.remove(id);
        if (this.isRegistered(id)) {
            try {
                byte[] state = connection.serializeState();
                if (this.isRegistered(id) && !this.isConnected(id)) {
                    new ReconnectTask(this, id, state).launch();
                }
            }
            catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public synchronized boolean isConnected(String id) {
        Connection connection = (Connection) this.connections.get(id);
        return connection != null && connection.isConnected();
    }

    public synchronized boolean isRegistered(String id) {
        return this.builders.get(id) != null;
    }

    public synchronized void unregister(String id) {
        // The builder is removed first, so isRegistered(id) is already false for any later
        // disconnect report and no reconnect starts.
        this.builders.remove(id);
        this.closeConnection(id);
    }
}
