/*
 * Username and password pair that can be passed as Parameters, where SessionFactoryImpl and
 * DeviceProfileBuilder read both fields. writeTo emits an int 1, then the username, then the
 * password.
 */
package com.bravilia.api.model;

import android.support.v4.content.Parameters;

import com.bravilia.api.io.Writable;

import java.io.DataOutputStream;
import java.io.IOException;

public final class Credentials
        implements Parameters, Writable
{

    private CharSequence password;
    private CharSequence username;

    /**
     * Leaves both fields null, and no setter exists to fill them later.
     */
    public Credentials()
    {
    }

    public Credentials(CharSequence username, CharSequence password)
    {
        this.username = username;
        this.password = password;
    }

    /**
     * Each field goes to Utils.wipe before it is nulled, so after clear both getters return null.
     */
    public final void clear()
    {
        android.support.v4.a.Utils.wipe(username);
        username = null;
        android.support.v4.a.Utils.wipe(password);
        password = null;
    }

    @Override
    public final void writeTo(DataOutputStream out)
            throws IOException
    {
        // The username precedes the password, so a reader must take them in that order.
        out.writeInt(1);
        android.support.v4.a.Utils.writeChars(username, out);
        android.support.v4.a.Utils.writeChars(password, out);
    }

    public final CharSequence getPassword()
    {
        return password;
    }

    public final CharSequence getUsername()
    {
        return username;
    }
}
