/*
 * Reads one permission name that UserProfile.writeTo wrote with writeUTF, and turns it back into a
 * Capability through valueOf.
 */
package com.bravilia.api.model2;

import java.io.DataInputStream;
import java.io.IOException;

import com.bravilia.api.io.reader.ObjectReader;
import com.bravilia.api.model.Capability;

final class PermissionReader extends ObjectReader {

        @Override
        public Object readFrom(DataInputStream in) throws IOException {
            return Capability.valueOf(in.readUTF());
        }
    }
