/*
 * Package-private ObjectReader that delegates to DelegatingValue.readFrom; UserProfile uses it for
 * its details field.
 */
package com.bravilia.api.model2;

import java.io.DataInputStream;
import java.io.IOException;

import com.bravilia.api.io.reader.ObjectReader;

final class DelegatingValueReader extends ObjectReader {

        @Override
        public Object readFrom(DataInputStream in) throws IOException {
            return DelegatingValue.readFrom(in);
        }
    }
