/*
 * Package-private ObjectReader that delegates to Subscription.readFrom; UserProfile uses it to
 * read its subscription field.
 */
package com.bravilia.api.model2;

import java.io.DataInputStream;
import java.io.IOException;

import com.bravilia.api.io.reader.ObjectReader;

final class SubscriptionReader extends ObjectReader {

        @Override
        public Object readFrom(DataInputStream in) throws IOException {
            return Subscription.readFrom(in);
        }
    }
