/*
 * Retries connecting one pool id with saved session state on its own thread. The task counts as
 * done once the id is unregistered or connected again. Each attempt swallows IOException, so a
 * failed attempt shows only as isDone staying false.
 */
package app.net.session;

import app.util.RetryTask;

import java.io.IOException;

public final class ReconnectTask extends RetryTask {
	private final ConnectionPool pool;
    private final String id;
    private final byte[] state;

	public ReconnectTask(ConnectionPool pool, String id, byte[] state) {
		this.pool = pool;
		this.id = id;
		this.state = state;
	}

	@Override
	protected final boolean isDone() {
		return (!this.pool.isRegistered(this.id)) || (this.pool.isConnected(this.id));
	}

	@Override
	protected final void attempt() {
		try {
            this.pool.connectWith(this.id, this.state);
        } catch (IOException ignored) {
        }
	}

	public final void launch() {
		new Thread(this, String.format("%s(%s)", this.getClass().getName(), this.id)).start();
	}
}
