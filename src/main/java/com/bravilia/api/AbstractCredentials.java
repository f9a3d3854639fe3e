/*
 * Base for a session that holds an access token and an id. Both are read through final getters and
 * serialized after a leading int 1; subclasses set the protected fields themselves.
 */
package com.bravilia.api;

import com.bravilia.api.io.Writable;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class AbstractCredentials
        implements Writable, CircleService
{

    protected CharSequence accessToken;


    protected CharSequence id;


    @Override
    public final CharSequence getAccessToken()
    {
        return accessToken;
    }


    @Override
    public void writeTo(DataOutputStream out)
            throws IOException
    {
        out.writeInt(1);
        // The token is written before the id, so a reader must take them in that order.
        android.support.v4.a.Utils.writeChars(accessToken, out);
        android.support.v4.a.Utils.writeChars(id, out);
    }


    @Override
    public final CharSequence getId()
    {
        return id;
    }
}
