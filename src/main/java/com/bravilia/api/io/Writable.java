/*
 * Lets an object serialize its own state onto a DataOutputStream.
 */
package com.bravilia.api.io;

import java.io.DataOutputStream;
import java.io.IOException;

public interface Writable
{

    void writeTo(DataOutputStream out)
            throws IOException;
}
