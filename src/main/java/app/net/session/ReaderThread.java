/*
 * Reads elements from its connection on its own thread and passes each one to dispatch until the
 * stream ends, an error occurs or the thread is interrupted. End of stream closes the connection.
 * An error is reported to the callback unless the thread was interrupted, and the writer is then
 * closed. Either way the pool hears of the disconnect.
 */
package app.net.session;

import java.io.IOException;

final class ReaderThread
extends Thread {
    private Connection connection;
    private Callback callback;

    ReaderThread(Connection connection, String name, Callback callback) {
        super(name);
        this.connection = connection;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Thread.interrupted clears the flag, so an interrupt seen here ends the loop, and
        // elements read after an interrupt are not dispatched.
        while (!interrupted()) {
            try {
                Object object = this.connection.readResponse();
                if (object != null) {
                    if (!this.isInterrupted()) {
                        this.connection.dispatch(this.callback, object);
                    }
                    continue;
                }
                // end of stream
                this.connection.close();
                this.connection.fireDisconnected();
            }
            catch (Throwable throwable) {
                if (!this.isInterrupted()) {
                    this.callback.onError(throwable);
                }
                try {
                    this.connection.closeWriter();
                }
                catch (IOException ignored) {}
                if (!this.connection.isConnected()) {
                    this.connection.fireDisconnected();
                }
            }
            break;
        }
    }
}
