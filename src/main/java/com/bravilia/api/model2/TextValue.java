/*
 * Wraps a single text value, exposed through getName, and writes it as the version number 1
 * followed by the text via Utils.writeChars.
 */
package com.bravilia.api.model2;

import java.io.DataOutputStream;
import java.io.IOException;

import android.support.v4.a.Utils;

import com.bravilia.api.io.Writable;
import com.bravilia.api.model.AppInfo;

public final class TextValue implements Writable, AppInfo {

    private CharSequence value;

    /**
     * Constructs an empty value.
     */
    public TextValue() {
    }

    /**
     * Creates a new "text" value.
     *
     * @param value
     *         the text.
     */
    public TextValue(CharSequence value) {
        this.value = value;
    }

    @Override
    public CharSequence getName() {
        return value;
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        // The leading 1 is a format version, the same pattern the other model2 writers use.
        out.writeInt(1);
        Utils.writeChars(value, out);
    }
}
