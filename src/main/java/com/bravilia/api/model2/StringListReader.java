package com.bravilia.api.model2;

import java.io.DataInputStream;
import java.io.IOException;

import com.bravilia.api.io.reader.ObjectReader;

/**
 * Provides a reader for {@link StringList} instances.
 *
 * @see StringList
 * @see ObjectReader
 */
public final class StringListReader extends ObjectReader {

    /**
     * Builds a fresh StringList on each call, so items never accumulate across reads.
     */
    @Override
    public Object readFrom(DataInputStream in) throws IOException {
        final StringList result = new StringList();
        result.readFrom(in);
        return result;
    }
}
