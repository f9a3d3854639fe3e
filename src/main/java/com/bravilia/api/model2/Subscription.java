package com.bravilia.api.model2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import android.support.v4.content.Parameters;

import com.bravilia.api.io.Writable;

/**
 * writeTo writes version 2. readFrom also accepts version 1, which carries only the expiry and
 * leaves autoRenew false.
 */
public final class Subscription implements Parameters, Writable {

    private long expiry;
    private boolean autoRenew;

    /**
     * Sole constructor.
     */
    public Subscription() {
    }

    public static Parameters readFrom(DataInputStream in) throws IOException {
        final Subscription result = new Subscription();

        // Version 2 reads autoRenew, then falls through to expiry, matching the order in writeTo.
        switch (in.readInt()) {
            case 2:
                result.autoRenew = in.readBoolean();
            case 1:
                result.expiry = in.readLong();
                break;
        }

        return result;
    }

    /**
     * Sets the expiry date of a subscription.
     *
     * @param expiry
     *         the expiry date.
     */
    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    /**
     * Sets the status of the auto-renew flag of the current subscription.
     *
     * @param autoRenew
     *         the auto-renew status.
     */
    public void setAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(2);
        out.writeBoolean(autoRenew);
        out.writeLong(expiry);
    }
}
