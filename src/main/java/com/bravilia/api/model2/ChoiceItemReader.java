package com.bravilia.api.model2;

import java.io.DataInputStream;
import java.io.IOException;

import com.bravilia.api.io.reader.ObjectReader;

/**
 * Reader for {@link ChoiceItem} instances.
 *
 * @see ChoiceItem
 * @see ObjectReader
 */
public final class ChoiceItemReader extends ObjectReader {
    /**
     * Returns a new ChoiceItem filled from the stream. An unknown version gives an item with
     * default fields.
     */
    @Override
    public Object readFrom(DataInputStream in) throws IOException {
        final ChoiceItem result = new ChoiceItem();
        result.readFrom(in);
        return result;
    }
}
