package com.bravilia.api.model2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.support.v4.a.Utils;
import android.support.v4.content.Parameters;

import com.bravilia.api.io.Writable;

public final class StringList implements Parameters, Writable {

    /**
     * Never null. getItems hands out this list itself, so callers add to it directly.
     */
    private final List<CharSequence> items = new ArrayList<CharSequence>();

    /**
     * Sole constructor.
     */
    public StringList() {
    }

    /**
     * Returns the list of items contained in this object.
     *
     * @return a list of strings. May be empty if no additional data were given.
     */
    public List<CharSequence> getItems() {
        return items;
    }

    /**
     * Appends to the existing items rather than replacing them. A count of zero or less adds
     * nothing, and any version other than 1 reads nothing.
     */
    public void readFrom(DataInputStream in) throws IOException {
        switch (in.readInt()) {
            case 1:
                for (int i = 0, count = in.readInt(); i < count; ++i) {
                    items.add(Utils.readChars(in));
                }
                break;
        }
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(1);
        out.writeInt(items.size());
        for (CharSequence item : items) {
            Utils.writeChars(item, out);
        }
    }
}
