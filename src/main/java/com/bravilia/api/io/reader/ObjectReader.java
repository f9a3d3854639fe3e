/*
 * Base for readers that rebuild an object from a DataInputStream, plus a static helper that
 * returns a new empty ArrayList.
 */
package com.bravilia.api.io.reader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class ObjectReader
{

    public ObjectReader()
    {
    }

    public static List createList()
    {
        return new ArrayList();
    }

    public abstract Object readFrom(DataInputStream in)
            throws IOException;
}
