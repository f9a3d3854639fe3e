/*
 * Holds a timestamped byte payload with a label and a tag, and is stored as a versioned record
 * inside AccountInfo's entries list. writeTo writes version 2 with the tag first, and readFrom
 * falls through from case 2 into case 1, so a version 1 record comes back with a null tag.
 * SERIALIZER is the reader that AccountInfo passes to Utils.readList.
 */
package com.bravilia.api.model2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import android.support.v4.a.Utils;
import android.support.v4.content.Parameters;

import com.bravilia.api.io.Writable;

public final class SecretRecord implements Parameters, Writable {

    public static final SecretRecordReader SERIALIZER = new SecretRecordReader();

    private long timestamp;
    private byte[] data;
    private CharSequence label;
    private CharSequence tag;

    public SecretRecord() {
    }

    public CharSequence getLabel() {
        return label;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public CharSequence getTag() {
        return tag;
    }

    public void setTag(CharSequence tag) {
        this.tag = tag;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public static Parameters readFrom(DataInputStream in) throws IOException {
        final SecretRecord result = new SecretRecord();

        // There is no break after case 2, by design. An unknown version returns an empty record
        // without reading further bytes.
        switch (in.readInt()) {
            case 2:
                result.tag = Utils.readChars(in);
            case 1:
                result.timestamp = in.readLong();
                result.data = Utils.readBytes(in);
                result.label = Utils.readChars(in);
                break;
        }

        return result;
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        // The order must match readFrom's case 2 path: tag, timestamp, data, label.
        out.writeInt(2);
        Utils.writeChars(tag, out);
        out.writeLong(timestamp);
        Utils.writeBytes(data, out);
        Utils.writeChars(label, out);
    }
}
