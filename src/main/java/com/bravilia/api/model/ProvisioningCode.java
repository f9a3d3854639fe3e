/*
 * Single provisioning code usable as Parameters; SessionFactoryImpl sends it as provisioning_code.
 */
package com.bravilia.api.model;

import android.support.v4.content.Parameters;

import com.bravilia.api.io.Writable;

import java.io.DataOutputStream;
import java.io.IOException;

public final class ProvisioningCode
        implements Parameters, Writable
{

    private CharSequence code;

    /**
     * Leaves the code null; there is no setter.
     */
    public ProvisioningCode()
    {
    }

    public ProvisioningCode(CharSequence code)
    {
        this.code = code;
    }

    public final CharSequence getCode()
    {
        return code;
    }

    @Override
    public final void writeTo(DataOutputStream out)
            throws IOException
    {
        // Writes an int 1 and then the code.
        out.writeInt(1);
        android.support.v4.a.Utils.writeChars(code, out);
    }
}
