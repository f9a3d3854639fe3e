package com.bravilia.api.model2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import android.support.v4.a.Utils;

import com.bravilia.api.io.Writable;
import com.bravilia.api.model.Member;

/**
 * A Member whose address is its value. Name and kind are only carried through serialization.
 */
public final class ChoiceItem implements Writable, Member {

    private CharSequence name;
    private int kind;
    private CharSequence value;

    /**
     * Sole constructor.
     */
    public ChoiceItem() {
    }

    /**
     * Sets the kind of this item.
     *
     * @param kind
     *         the new kind.
     */
    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Sets the name of this item.
     *
     * @param name
     *         the name.
     */
    public void setName(CharSequence name) {
        this.name = name;
    }

    /**
     * Sets the string value of this item.
     *
     * @param value
     *         the item value.
     */
    public void setValue(CharSequence value) {
        this.value = value;
    }

    @Override
    public CharSequence getAddress() {
        return value;
    }

    /**
     * Reads fields in the order writeTo writes them. Any version other than 1 leaves the current
     * fields unchanged.
     */
    public void readFrom(DataInputStream in) throws IOException {
        switch (in.readInt()) {
            case 1:
                name = Utils.readChars(in);
                kind = in.readInt();
                value = Utils.readChars(in);
                break;
        }
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        // Version 1 layout is name, kind, value. Changing it requires matching changes in
        // readFrom.
        out.writeInt(1);
        Utils.writeChars(name, out);
        out.writeInt(kind);
        Utils.writeChars(value, out);
    }
}
