/*
 * Drives one client stream from socket to bound resource. openWithLogger or openWithFlag opens the
 * writer and the first stream, and authenticate restarts the stream after a PLAIN success. Then
 * bindResource or restoreState binds a resource, and startReading hands incoming elements to a
 * ReaderThread. Each stream opened pushes a SessionState onto a stack, and the top entry is the
 * current one, so features, identity and counters refer to the latest stream. While stream
 * management is active, send counts outgoing stanzas in pendingCount, reads count incoming ones in
 * receivedCount, and dispatch answers ack requests and checks acks against pendingCount.
 */
package app.net.session;

import app.xmpp.bind.Bind;
import app.net.session.command.CommandStatus;
import app.net.session.command.Features;
import app.net.session.command.Iq;
import app.net.session.command.Presence;
import xmpp.bind.SessionIq;
import app.net.session.state.SmAck;
import app.net.session.state.SmAckRequest;
import app.net.session.state.SmEnable;
import app.net.session.state.SmEnabled;
import app.net.session.state.SmResume;
import app.net.session.state.SmResumed;
import app.net.session.state.StreamElement;
import app.net.session.state.StreamHeader;
import app.net.session.state.StreamManagement;
import app.util.Logger;
import app.net.config.ConnectionConfig;
import xmpp.sasl.PlainAuth;
import xmpp.sasl.SaslFailure;
import xmpp.sasl.SaslMechanisms;
import xmpp.sasl.SaslSuccess;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

public final class Connection {
    /**
     * Raw stack of SessionState, one per opened stream. close pops them all and cancelPending pops
     * the top one.
     */
    private final Stack sessions;
    /**
     * Gates stream management: when false, bindResource skips enabling it and isCollecting is
     * false, so nothing is counted.
     */
    private boolean enabled;
    private Thread reader;
    private ConnectionListener listener;
    private ConnectionPool pool;
    private StreamWriter writer;

    public Connection() {
        this.sessions = new Stack();
        this.enabled = true;
    }

    /**
     * Counts an element only after the session is authenticated with stream management, and skips
     * SM elements themselves. A null means nothing was read and is not counted. Returns its
     * argument so reads can be wrapped in it.
     */
    private Object countReceived(Object object) {
        SessionState sessionState = this.currentSession();
        if (object != null && sessionState != null && sessionState.authenticated && this.hasFeature(StreamManagement.class) && !StreamManagement.isSmObject(object)) {
            ++sessionState.receivedCount;
        }

        return object;
    }

    private void notifyProgress(int sent, int handled) {
        if (this.listener != null) {
            this.listener.onProgress(this, sent, handled);
        }
    }

    /**
     * A writer that is already open is torn down first, and a bound session is cancelled before
     * the new socket replaces it.
     */
    private void openWriter(ConnectionConfig connectionConfig, String host, int port, boolean secure) throws IOException {
        if (this.isConnected()) {
            if (this.isBound()) {
                this.cancelPending();
            }
            this.close();
        }

        this.writer = new StreamWriter(connectionConfig, host, port, secure);
    }

    /**
     * Reads the server's header as this stream's identity, then expects features. A StreamElement
     * reply becomes an IOException carrying its payload text. The state is pushed only on success,
     * so a failure leaves the stack unchanged.
     */
    private void startSession(String serviceName) throws IOException {
        this.send(new StreamHeader(serviceName));
        SessionState sessionState = new SessionState();
        sessionState.sessionName = serviceName;
        sessionState.identity = (StreamHeader) this.readPacket();
        Object object = this.readResponse();
        if (object instanceof StreamElement) {
            throw new IOException(((StreamElement) object).payload.toString());
        }
        if (object instanceof Features) {
            sessionState.features = (Features) object;
        }
        this.sessions.push(sessionState);
    }

    private void fireConnected() {
        if (this.pool != null) {
            this.pool.onConnected(this);
        }
    }

    private void fireAuthenticated() {
        if (this.listener != null) {
            this.listener.onAuthenticated(this);
        }
    }

    private String nextId() {
        SessionState sessionState = this.currentSession();
        // Example: with stream id abc and idCounter 4, the result is abc-5 and the counter becomes
        // 5. Without an identity a fixed placeholder replaces the id, and with no session the
        // current time in hex is used.
        return sessionState != null ? String.format("%s-%d", sessionState.identity != null ? sessionState.identity.getId() : "_____", ++sessionState.idCounter) : Long.toHexString(System.currentTimeMillis());
    }

    private SessionState currentSession() {
        return this.sessions.isEmpty() ? null : (SessionState) this.sessions.peek();
    }

    private Features currentFeatures() {
        SessionState sessionState = this.currentSession();
        return sessionState != null ? sessionState.features : null;
    }

    private StreamHeader currentIdentity() {
        SessionState sessionState = this.currentSession();
        return sessionState != null ? sessionState.identity : null;
    }

    private boolean isBound() {
        SessionState sessionState = this.currentSession();
        return sessionState != null && sessionState.jid != null;
    }

    private boolean isResumable() {
        SessionState sessionState = this.currentSession();
        return sessionState != null && sessionState.hasResumeId();
    }

    private boolean isCollecting() {
        SessionState sessionState = this.currentSession();
        // True only when management is switched on, offered by the current features, and the
        // session was marked authenticated by enabling or resuming it.
        return this.enabled && this.hasFeature(StreamManagement.class) && sessionState != null && sessionState.authenticated;
    }

    private Object readPacket() throws IOException {
        return this.countReceived(this.writer.readElement());
    }

    private void stopReader() {
        if (this.reader != null) {
            this.reader.interrupt();
            this.reader = null;
        }
    }

    /**
     * The reader is stopped and a bound session is cancelled first. Every remaining state is then
     * popped while its identity's toStreamOpenTag output is written, with write errors ignored.
     * Only after that is the writer closed.
     */
    public final void close() throws IOException {
        this.stopReader();
        if (this.writer != null && this.isBound()) {
            this.cancelPending();
        }
        synchronized (this.sessions) {
            while (!this.sessions.isEmpty()) {
                if (this.writer != null) {
                    try {
                        this.send(this.currentIdentity().toStreamOpenTag());
                    } catch (IOException ignored) {}
                }
                this.sessions.pop();
            }
        }
        this.closeWriter();
    }

    /**
     * Lowers pendingCount only when count fits. With 5 pending, a count of 3 leaves 2, and a count
     * of 7 leaves 5.
     */
    public final void acknowledge(int count) {
        SessionState sessionState = this.currentSession();
        if (sessionState != null && count <= sessionState.pendingCount) {
            sessionState.pendingCount -= count;
        }
    }

    public final void openWithLogger(ConnectionConfig connectionConfig, String host, int port, boolean secure, String serviceName, Logger logger) throws IOException {
        this.openWriter(connectionConfig, host, port, secure);
        this.writer.setLogger(logger);
        this.startSession(serviceName);
    }

    /**
     * When useLogger is true, the writer keeps the logger it was built with; false clears it.
     */
    public final void openWithFlag(ConnectionConfig connectionConfig, String host, int port, boolean secure, String serviceName, boolean useLogger) throws IOException {
        this.openWriter(connectionConfig, host, port, secure);
        if (!useLogger) {
            this.writer.setLogger(null);
        }
        this.startSession(serviceName);
    }

    public final void setListener(ConnectionListener connectionListener) {
        this.listener = connectionListener;
    }

    public final void setPool(ConnectionPool connectionPool) {
        this.pool = connectionPool;
    }

    /**
     * Needs an open writer and a bound jid, otherwise IllegalStateException. Any earlier reader is
     * interrupted before the new one starts.
     */
    public final void startReading(Callback callback) {
        if (!this.isConnected() || !this.isBound()) {
            throw new IllegalStateException();
        }
        this.stopReader();
        this.reader = new ReaderThread(this, String.format("%s:%s", callback.getClass().getName(), this.currentSession().jid), callback);
        this.reader.start();
    }

    /**
     * SM elements are consumed here only while collecting. An ack request is answered with
     * receivedCount. An ack whose handled count equals pendingCount fires onAuthenticated, and a
     * mismatch reports both numbers through onProgress. Everything else, including SM elements
     * when not collecting, goes to the callback.
     */
    protected final void dispatch(Callback callback, Object object) throws IOException {
        if (StreamManagement.isSmObject(object) && this.isCollecting()) {
            if (object instanceof SmAckRequest) {
                this.send(new SmAck(this.currentSession().receivedCount));
            } else if (object instanceof SmAck) {
                SmAck smAck = (SmAck) object;
                if (this.currentSession().pendingCount != smAck.getHandledCount()) {
                    this.notifyProgress(this.currentSession().pendingCount, smAck.getHandledCount());
                } else {
                    this.fireAuthenticated();
                }
            }
        } else {
            callback.onResult(object);
        }
    }

    /**
     * Requires a current state carrying a username from authenticate. With stream management
     * offered, a saved resume id is sent with the saved received count. A missing id, or any reply
     * other than SmResumed, falls back to bindResource with the saved resource and resume time.
     * Without that feature nothing is bound here.
     */
    public final void restoreState(InputStream inputStream) throws IOException {
        SessionState sessionState = new SessionState();
        sessionState.readState(inputStream);
        this.isConnected();
        this.isBound();
        SessionState current = this.currentSession();
        if (current == null || current.username == null) {
            throw new IllegalStateException("The stream must be authenticated before attempting to restore state.");
        }
        if (this.hasFeature(StreamManagement.class) && sessionState != null) {
            if (!sessionState.hasResumeId()) {
                this.bindResource(sessionState.bindResourceName, sessionState.maxResumeTime);
            } else {
                this.send(new SmResume(sessionState.resumeId, sessionState.receivedCount));
                Object object = this.readPacket();
                if (!(object instanceof SmResumed)) {
                    this.bindResource(sessionState.bindResourceName, sessionState.maxResumeTime);
                } else {
                    // The saved counters, ids and jid are copied onto the post-authentication
                    // state, which keeps its own identity and features. The resume id is then
                    // taken from the server's reply.
                    SessionState resumed = this.currentSession();
                    SmResumed smResumed = (SmResumed) object;
                    resumed.location = sessionState.location;
                    resumed.idCounter = sessionState.idCounter;
                    resumed.pendingCount = sessionState.pendingCount;
                    resumed.receivedCount = sessionState.receivedCount;
                    resumed.maxResumeTime = sessionState.maxResumeTime;
                    resumed.resumeId = sessionState.resumeId;
                    resumed.authenticated = sessionState.authenticated;
                    resumed.username = sessionState.username;
                    resumed.sessionName = sessionState.sessionName;
                    resumed.bindResourceName = sessionState.bindResourceName;
                    resumed.jid = sessionState.jid;
                    resumed.authenticated = true;
                    resumed.resumeId = smResumed.getPreviousId();
                    this.fireConnected();
                    if (resumed.pendingCount != smResumed.getHandledCount()) {
                        this.notifyProgress(resumed.pendingCount, smResumed.getHandledCount());
                    } else {
                        this.fireAuthenticated();
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless Bind is offered. The jid is stored before management is enabled, and the
     * counters are zeroed afterwards, so only later stanzas such as the session IQ and presence
     * are counted. A maxResumeTime of 0 passes false as SmEnable's second argument.
     */
    public final void bindResource(String resource, int maxResumeTime) throws IOException {
        if (this.hasFeature(Bind.class)) {
            String bindId = this.nextId();
            this.send(new Iq(bindId, "set", null, null, Bind.forResource(resource)));
            Iq iq = (Iq) this.readPacket();
            Bind bind = (Bind) iq.getPayload(Bind.class);
            this.currentSession().jid = bind.getJid();
            if (this.enabled && this.hasFeature(StreamManagement.class)) {
                this.send(new SmEnable(maxResumeTime, maxResumeTime != 0));
                SmEnabled smEnabled = (SmEnabled) this.readPacket();
                SessionState sessionState = this.currentSession();
                sessionState.location = smEnabled.getLocation();
                sessionState.resumeId = smEnabled.getStreamId();
                sessionState.authenticated = true;
                sessionState.maxResumeTime = maxResumeTime;
                sessionState.receivedCount = 0;
                sessionState.pendingCount = 0;
            }
            if (this.hasFeature(SessionIq.class)) {
                String sessionId = this.nextId();
                this.send(new Iq(sessionId, "set", null, null, new SessionIq()));
                this.countReceived(this.writer.readUntil(Iq.class));
            }
            String presenceId = this.nextId();
            this.send(new Presence(presenceId));
            this.currentSession().bindResourceName = resource;
            this.fireConnected();
        }
    }

    /**
     * Acts only when the features list SASL PLAIN; otherwise it returns without authenticating. A
     * SaslFailure becomes an IOException with its text. A SaslSuccess restarts the stream toward
     * the server header's from value and pushes a new state that records the username. Any other
     * reply is ignored.
     */
    public final void authenticate(String username, String password) throws IOException {
        if (this.hasFeature(SaslMechanisms.class) && ((SaslMechanisms) this.currentFeatures().getFeature(SaslMechanisms.class)).supports("PLAIN")) {
            this.send(new PlainAuth(username, password));
            Object object = this.readResponse();
            if (object instanceof SaslFailure) {
                throw new IOException(((SaslFailure) object).text);
            }
            if (object instanceof SaslSuccess) {
                String serviceName = this.currentIdentity().getFrom();
                this.send(new StreamHeader(serviceName));
                SessionState sessionState = new SessionState();
                sessionState.sessionName = serviceName;
                sessionState.identity = (StreamHeader) this.readPacket();
                sessionState.features = (Features) this.readPacket();
                sessionState.username = username;
                this.sessions.push(sessionState);
            }
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void send(Object ... objects) throws IOException {
        int length = objects.length;
        int index = 0;
        while (index < length) {
            Object object = objects[index];
            this.writer.write(object);
            // Each non-SM object written while collecting adds one to pendingCount, which later
            // acks reduce or compare against.
            if (this.isCollecting() && !StreamManagement.isSmObject(object)) {
                SessionState sessionState = this.currentSession();
                ++sessionState.pendingCount;
            }
            ++index;
        }
    }

    public final boolean hasFeature(Class featureClass) {
        Features features = this.currentFeatures();
        return features != null && features.getFeature(featureClass) != null;
    }

    protected final void fireDisconnected() {
        if (this.pool != null) {
            this.pool.onDisconnected(this);
        }
    }

    public final boolean isConnected() {
        if (this.writer != null && this.writer.isOpen()) {
            return true;
        }
        return false;
    }

    /**
     * Stops the reader, announces unavailable presence, writes the toStreamOpenTag output and
     * drops the current state, so the next state down becomes current.
     */
    public final void cancelPending() throws IOException {
        this.stopReader();
        if (!this.sessions.isEmpty()) {
            this.send(new Presence(this.nextId(), CommandStatus.UNAVAILABLE));
            this.send(this.currentIdentity().toStreamOpenTag());
            this.sessions.pop();
        }
    }

    protected final Object readResponse() throws IOException {
        return this.countReceived(this.writer.read());
    }

    /**
     * Returns null unless the current session holds a resume id; otherwise returns the writeState
     * bytes that restoreState reads back.
     */
    public final byte[] serializeState() throws IOException {
        if (this.isResumable()) {
            SessionState sessionState;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (this.isResumable()) {
                sessionState = this.currentSession();
                if (sessionState == null) {
                    sessionState = new SessionState();
                }
                sessionState.writeState(byteArrayOutputStream);
            }
            return byteArrayOutputStream.toByteArray();
        }
        return null;
    }

    public final void closeWriter() throws IOException {
        if (this.writer != null) {
            // The writer is closed and nulled even if flushing fails, so isConnected turns false
            // afterwards.
            try {
                this.writer.flush();
            } finally {
                this.writer.close();
                this.writer = null;
            }
        }
    }
}
