/*
 * Adapts SecretRecord.readFrom to ObjectReader so that lists of records can be decoded, as
 * AccountInfo does.
 */
package com.bravilia.api.model2;

import java.io.DataInputStream;
import java.io.IOException;

import com.bravilia.api.io.reader.ObjectReader;

public final class SecretRecordReader extends ObjectReader {
    @Override
    public Object readFrom(DataInputStream in) throws IOException {
        return SecretRecord.readFrom(in);
    }
}
