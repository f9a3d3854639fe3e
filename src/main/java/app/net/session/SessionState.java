/*
 * Holds per-stream session data and serializes the part needed to resume. The format is a version
 * int of 1, then idCounter, pendingCount, receivedCount and maxResumeTime as ints, then location,
 * resumeId, bindResourceName and jid as optional strings. Identity, features, username, session
 * name and the authenticated flag are not written. readState fills fields only for version 1; any
 * other version leaves them at their defaults, which means no resume id.
 */
package app.net.session;

import app.net.session.command.Features;
import app.net.session.state.StreamHeader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SessionState {
    public StreamHeader identity;
    public Features features;
    public String location;
    public int idCounter;
    public int pendingCount;
    public int receivedCount;
    public int maxResumeTime;
    public String resumeId;
    public boolean authenticated;
    public String username;
    public String sessionName;
    public String bindResourceName;
    public String jid;

    // A leading int of 0 marks a null string and 1 a present one, empty or not
    private static String readOptionalString(DataInputStream dataInputStream) throws IOException {
        return dataInputStream.readInt() > 0 ? dataInputStream.readUTF() : null;
    }

    /**
     * Example: null writes only the int 0, while "ab" writes 1, then writeUTF's two-byte length of
     * 2 and the two bytes.
     */
    private static void writeOptionalString(DataOutputStream dataOutputStream, String value) throws IOException {
        if (value == null) {
            dataOutputStream.writeInt(0);
        } else {
            dataOutputStream.writeInt(1);
            dataOutputStream.writeUTF(value);
        }
    }

    public final void readState(InputStream inputStream) throws IOException {
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        switch (dataInputStream.readInt()) {
            case 1: {
                this.idCounter = dataInputStream.readInt();
                this.pendingCount = dataInputStream.readInt();
                this.receivedCount = dataInputStream.readInt();
                this.maxResumeTime = dataInputStream.readInt();
                this.location = SessionState.readOptionalString(dataInputStream);
                this.resumeId = SessionState.readOptionalString(dataInputStream);
                this.bindResourceName = SessionState.readOptionalString(dataInputStream);
                this.jid = SessionState.readOptionalString(dataInputStream);
                break;
            }
        }
    }

    /**
     * Field order must match readState exactly, since the stream carries no field names.
     */
    public final void writeState(OutputStream outputStream) throws IOException {
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        dataOutputStream.writeInt(1);
        dataOutputStream.writeInt(this.idCounter);
        dataOutputStream.writeInt(this.pendingCount);
        dataOutputStream.writeInt(this.receivedCount);
        dataOutputStream.writeInt(this.maxResumeTime);
        SessionState.writeOptionalString(dataOutputStream, this.location);
        SessionState.writeOptionalString(dataOutputStream, this.resumeId);
        SessionState.writeOptionalString(dataOutputStream, this.bindResourceName);
        SessionState.writeOptionalString(dataOutputStream, this.jid);
    }

    public final boolean hasResumeId() {
        return this.resumeId != null;
    }
}
