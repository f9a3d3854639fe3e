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
    private final Stack sessions;
    private boolean enabled;
    private Thread reader;
    private ConnectionListener listener;
    private ConnectionPool pool;
    private StreamWriter writer;

    public Connection() {
        this.sessions = new Stack();
        this.enabled = true;
    }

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

    private void openWriter(ConnectionConfig connectionConfig, String host, int port, boolean secure) throws IOException {
        if (this.isConnected()) {
            if (this.hasPendingLogin()) {
                this.cancelPending();
            }
            this.close();
        }

        this.writer = new StreamWriter(connectionConfig, host, port, secure);
    }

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

    private void fireEstablished() {
        if (this.listener != null) {
            this.listener.onAuthenticated(this);
        }
    }

    private String nextId() {
        SessionState sessionState = this.currentSession();
        String id = sessionState != null ? String.format("%s-%d", sessionState.identity != null ? sessionState.identity.getId() : "_____", ++sessionState.idCounter) : Long.toHexString(System.currentTimeMillis());
        return id;
    }

    private SessionState currentSession() {
        return this.sessions.isEmpty() ? null : (SessionState) this.sessions.peek();
    }

    private Features currentFeatures() {
        SessionState sessionState = this.currentSession();
        Features features = sessionState != null ? sessionState.features : null;
        return features;
    }

    private StreamHeader currentIdentity() {
        SessionState sessionState = this.currentSession();
        StreamHeader streamHeader = sessionState != null ? sessionState.identity : null;
        return streamHeader;
    }

    private boolean hasPendingLogin() {
        SessionState sessionState = this.currentSession();
        return sessionState != null && sessionState.pendingState != null;
    }

    private boolean isSessionActive() {
        SessionState sessionState = this.currentSession();
        return sessionState != null && sessionState.hasResumeId();
    }

    private boolean isCollecting() {
        SessionState sessionState = this.currentSession();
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

    public final void close() throws IOException {
        this.stopReader();
        if (this.writer != null && this.hasPendingLogin()) {
            this.cancelPending();
        }
        Stack stack = this.sessions;
        synchronized (stack) {
            while (!this.sessions.isEmpty()) {
                if (this.writer != null) {
                    try {
                        this.send((Object) this.currentIdentity().toStreamOpenTag());
                    } catch (IOException ignored) {}
                }
                this.sessions.pop();
            }
        }
        this.closeWriter();
    }

    public final void acknowledge(int count) {
        SessionState sessionState = this.currentSession();
        if (sessionState != null && count <= sessionState.pendingCount) {
            sessionState.pendingCount -= count;
        }
    }

    public final void openWithHandler(ConnectionConfig connectionConfig, String host, int port, boolean secure, String serviceName, Logger logger) throws IOException {
        this.openWriter(connectionConfig, host, port, secure);
        this.writer.setLogger(logger);
        this.startSession(serviceName);
    }

    public final void openWithFlag(ConnectionConfig connectionConfig, String host, int port, boolean secure, String serviceName, boolean useHandler) throws IOException {
        this.openWriter(connectionConfig, host, port, secure);
        if (!useHandler) {
            this.writer.setLogger((Logger) null);
        }
        this.startSession(serviceName);
    }

    public final void setListener(ConnectionListener connectionListener) {
        this.listener = connectionListener;
    }

    public final void setPool(ConnectionPool connectionPool) {
        this.pool = connectionPool;
    }

    public final void startReading(Callback callback) {
        if (!this.isConnected() || !this.hasPendingLogin()) {
            throw new IllegalStateException();
        }
        this.stopReader();
        this.reader = new ReaderThread(this, String.format("%s:%s", callback.getClass().getName(), this.currentSession().pendingState), callback);
        this.reader.start();
    }

    protected final void dispatch(Callback callback, Object object) throws IOException {
        if (StreamManagement.isSmObject(object) && this.isCollecting()) {
            if (object instanceof SmAckRequest) {
                this.send((Object) new SmAck(this.currentSession().receivedCount));
            } else if (object instanceof SmAck) {
                SmAck smAck = (SmAck) object;
                if (this.currentSession().pendingCount != smAck.getHandledCount()) {
                    this.notifyProgress(this.currentSession().pendingCount, smAck.getHandledCount());
                } else {
                    this.fireEstablished();
                }
            }
        } else {
            callback.onResult(object);
        }
    }

    public final void restoreState(InputStream inputStream) throws IOException {
        SessionState sessionState = new SessionState();
        sessionState.readState(inputStream);
        this.isConnected();
        this.hasPendingLogin();
        SessionState current = this.currentSession();
        if (current == null || current.boundResource == null) {
            throw new IllegalStateException("The stream must be authenticated before attempting to restore state.");
        }
        if (this.hasFeature(StreamManagement.class) && sessionState != null) {
            if (!sessionState.hasResumeId()) {
                this.bindResource(sessionState.bindResourceName, sessionState.ackCount);
            } else {
                this.send((Object) new SmResume(sessionState.resumeId, sessionState.receivedCount));
                Object object = this.readPacket();
                if (!(object instanceof SmResumed)) {
                    this.bindResource(sessionState.bindResourceName, sessionState.ackCount);
                } else {
                    SessionState resumed = this.currentSession();
                    SmResumed smResumed = (SmResumed) object;
                    resumed.streamId = sessionState.streamId;
                    resumed.idCounter = sessionState.idCounter;
                    resumed.pendingCount = sessionState.pendingCount;
                    resumed.receivedCount = sessionState.receivedCount;
                    resumed.ackCount = sessionState.ackCount;
                    resumed.resumeId = sessionState.resumeId;
                    resumed.authenticated = sessionState.authenticated;
                    resumed.boundResource = sessionState.boundResource;
                    resumed.sessionName = sessionState.sessionName;
                    resumed.bindResourceName = sessionState.bindResourceName;
                    resumed.pendingState = sessionState.pendingState;
                    resumed.authenticated = true;
                    resumed.resumeId = smResumed.getPreviousId();
                    this.fireConnected();
                    if (resumed.pendingCount != smResumed.getHandledCount()) {
                        this.notifyProgress(resumed.pendingCount, smResumed.getHandledCount());
                    } else {
                        this.fireEstablished();
                    }
                }
            }
        }
    }

    public final void bindResource(String resource, int ackCount) throws IOException {
        if (this.hasFeature(Bind.class)) {
            String bindId = this.nextId();
            this.send((Object) new Iq(bindId, "set", null, null, Bind.bindJid(resource)));
            Iq iq = (Iq) this.readPacket();
            Bind bind = (Bind) iq.getPayload(Bind.class);
            this.currentSession().pendingState = bind.getJid();
            if (this.enabled && this.hasFeature(StreamManagement.class)) {
                this.send((Object) new SmEnable(ackCount, ackCount != 0));
                SmEnabled smEnabled = (SmEnabled) this.readPacket();
                SessionState sessionState = this.currentSession();
                sessionState.streamId = smEnabled.getLocation();
                sessionState.resumeId = smEnabled.getStreamId();
                sessionState.authenticated = true;
                sessionState.ackCount = ackCount;
                sessionState.receivedCount = 0;
                sessionState.pendingCount = 0;
            }
            if (this.hasFeature(SessionIq.class)) {
                String sessionId = this.nextId();
                this.send((Object) new Iq(sessionId, "set", null, null, new SessionIq()));
                this.countReceived(this.writer.readUntil(Iq.class));
            }
            String presenceId = this.nextId();
            this.send((Object) new Presence(presenceId));
            this.currentSession().bindResourceName = resource;
            this.fireConnected();
        }
    }

    public final void authenticate(String username, String password) throws IOException {
        if (this.hasFeature(SaslMechanisms.class) && ((SaslMechanisms) this.currentFeatures().getFeature(SaslMechanisms.class)).supports("PLAIN")) {
            this.send((Object) new PlainAuth(username, password));
            Object object = this.readResponse();
            if (object instanceof SaslFailure) {
                throw new IOException(((SaslFailure) object).text);
            }
            if (object instanceof SaslSuccess) {
                String serviceName = this.currentIdentity().getFrom();
                this.send((Object) new StreamHeader(serviceName));
                SessionState sessionState = new SessionState();
                sessionState.sessionName = serviceName;
                sessionState.identity = (StreamHeader) this.readPacket();
                sessionState.features = (Features) this.readPacket();
                sessionState.boundResource = username;
                this.sessions.push(sessionState);
            }
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void send(Object ... objects) throws IOException {
        Object[] elements = objects;
        int length = elements.length;
        int index = 0;
        while (index < length) {
            Object object = elements[index];
            this.writer.write(object);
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

    public final void cancelPending() throws IOException {
        this.stopReader();
        if (!this.sessions.isEmpty()) {
            this.send((Object) new Presence(this.nextId(), CommandStatus.UNAVAILABLE));
            this.send((Object) this.currentIdentity().toStreamOpenTag());
            this.sessions.pop();
        }
    }

    protected final Object readResponse() throws IOException {
        return this.countReceived(this.writer.read());
    }

    public final byte[] serializeState() throws IOException {
        if (this.isSessionActive()) {
            SessionState sessionState;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (this.isSessionActive()) {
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
            try {
                this.writer.flush();
            } finally {
                this.writer.close();
                this.writer = null;
            }
        }
    }
}
