/*
 * Notified of matching acknowledgements, or of sent and handled counts otherwise.
 */
package app.net.session;

public interface ConnectionListener {
    public void onAuthenticated(Connection connection);

    public void onProgress(Connection connection, int sent, int handled);
}
