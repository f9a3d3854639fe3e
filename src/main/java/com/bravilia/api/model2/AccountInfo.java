/*
 * Holds one account key record and converts it to and from a versioned binary form on Data
 * streams. writeTo always writes version 3, and the static readFrom reads the version number and
 * falls through its switch cases, so an older record fills only the fields it carries. SERIALIZER
 * lets lists of these records be decoded, as UserProfile does for its keys, and the nested entries
 * list is decoded with SecretRecord.SERIALIZER.
 */
package com.bravilia.api.model2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import android.support.v4.a.Utils;

import com.bravilia.api.io.Writable;
import com.bravilia.api.model.PublicKey2;

public final class AccountInfo implements Writable, PublicKey2 {

    public static final AccountInfoReader SERIALIZER = new AccountInfoReader();

    private int revision;
    private CharSequence sessionId;
    private long createdAt;
    private byte[] keyData;
    private byte[] signature;
    private long updatedAt;
    private CharSequence publicName;
    private CharSequence email;
    private CharSequence phone;
    /**
     * Raw list that readFrom fills with SecretRecord values, and that getSignatures returns.
     */
    private List entries;

    public AccountInfo() {
    }

    @Override
    public long getCreatedAt() {
        return createdAt;
    }

    @Override
    public long getExpiresAt() {
        return updatedAt;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public CharSequence getSessionId() {
        return sessionId;
    }

    public void setSessionId(CharSequence sessionId) {
        this.sessionId = sessionId;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public void setPublicName(CharSequence publicName) {
        this.publicName = publicName;
    }

    public void setPhone(CharSequence phone) {
        this.phone = phone;
    }

    public void setEmail(CharSequence email) {
        this.email = email;
    }

    public CharSequence getPhone() {
        return phone;
    }

    public CharSequence getEmail() {
        return email;
    }

    public byte[] getKeyData() {
        return keyData;
    }

    public void setKeyData(byte[] keyData) {
        this.keyData = keyData;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public List getSignatures() {
        return entries;
    }

    public void setEntries(List entries) {
        this.entries = entries;
    }

    @Override
    public CharSequence getKeyId() {
        return publicName;
    }

    public static PublicKey2 readFrom(DataInputStream in) throws IOException {
        final AccountInfo result = new AccountInfo();

        // The cases have no break on purpose: version 3 reads signature, then continues into the
        // version 2 and version 1 reads, in the order writeTo uses. A version 1 record leaves
        // signature and entries null, and an unknown version reads nothing more and returns an
        // object with default fields.
        switch (in.readInt()) {
            case 3:
                result.signature = Utils.readBytes(in);
            case 2:
                result.entries = Utils.readList(in, SecretRecord.SERIALIZER);
            case 1:
                result.revision = in.readInt();
                result.publicName = Utils.readChars(in);
                result.phone = Utils.readChars(in);
                result.keyData = Utils.readBytes(in);
                result.email = Utils.readChars(in);
                result.createdAt = in.readLong();
                result.updatedAt = in.readLong();
                result.sessionId = Utils.readChars(in);
                break;
        }

        return result;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        // readFrom's case 3 path reads exactly this order: signature, entries, revision,
        // publicName, phone, keyData, email, createdAt, updatedAt, sessionId. Changing one side
        // without the other shifts every later field.
        out.writeInt(3);
        Utils.writeBytes(signature, out);
        Utils.writeList(entries, out);
        out.writeInt(revision);
        Utils.writeChars(publicName, out);
        Utils.writeChars(phone, out);
        Utils.writeBytes(keyData, out);
        Utils.writeChars(email, out);
        out.writeLong(createdAt);
        out.writeLong(updatedAt);
        Utils.writeChars(sessionId, out);
    }
}
