package com.bravilia.api.model2;

import java.io.DataOutputStream;
import java.io.IOException;

import android.support.v4.a.Utils;

import com.bravilia.api.io.Writable;
import com.bravilia.api.model.DeviceInfo;

/**
 * Holds three texts, serialized after a version int of 1 in the order first, second, third.
 */
public final class TripleValue implements Writable, DeviceInfo {

    private CharSequence first;
    private CharSequence second;
    private CharSequence third;

    /**
     * Constructs an empty value.
     */
    public TripleValue() {
    }

    /**
     * Creates a new "triple" value with the given content.
     *
     * @param first
     *         the first.
     * @param second
     *         the second.
     * @param third
     *         the third.
     */
    public TripleValue(CharSequence first, CharSequence second, CharSequence third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * first, second and third back the device ID, class and name respectively.
     */
    @Override
    public CharSequence getDeviceId() {
        return first;
    }

    @Override
    public CharSequence getDeviceClass() {
        return second;
    }

    @Override
    public CharSequence getDeviceName() {
        return third;
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        // Any reader must consume the three values in this same order.
        out.writeInt(1);
        Utils.writeChars(first, out);
        Utils.writeChars(second, out);
        Utils.writeChars(third, out);
    }
}
