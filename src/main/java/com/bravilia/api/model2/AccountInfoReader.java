/*
 * Adapts AccountInfo.readFrom to the ObjectReader form so that list readers can decode AccountInfo
 * records.
 */
package com.bravilia.api.model2;

import java.io.DataInputStream;
import java.io.IOException;

import com.bravilia.api.io.reader.ObjectReader;

public final class AccountInfoReader extends ObjectReader {
    @Override
    public Object readFrom(DataInputStream in) throws IOException {
        return AccountInfo.readFrom(in);
    }
}
