/*
 * Wraps another Parameters object so it can be written and read as a versioned value: the version
 * 1, then the delegate as written by Utils.writeObject. On read, the delegate is decoded with
 * StringListReader, so it comes back as a StringList.
 */
package com.bravilia.api.model2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import android.support.v4.a.Utils;
import android.support.v4.content.Parameters;

import com.bravilia.api.io.Writable;

public final class DelegatingValue implements Parameters, Writable {

    private static final StringListReader SERIALIZER = new StringListReader();

    /**
     * Sole constructor.
     */
    public DelegatingValue() {
    }

    private Parameters delegate;

    /**
     * Sets the given object as the wrapped value.
     *
     * @param delegate object to be used as delegate.
     */
    public void setDelegate(Parameters delegate) {
        this.delegate = delegate;
    }

    public static Parameters readFrom(DataInputStream in) throws IOException {
        final DelegatingValue result = new DelegatingValue();
        // Any version other than 1 reads nothing further and leaves the delegate null.
        switch (in.readInt()) {
            case 1:
                result.delegate = (Parameters) Utils.readObject(in, SERIALIZER);
                break;
        }
        return result;
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(1);
        Utils.writeObject(delegate, out);
    }
}
