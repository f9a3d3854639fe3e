package com.bravilia.crypto.cache.serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns cache entries into bytes and back. The cache's caller hands one in.
 */
public interface ObjectSerializer
{
   /**
    * The key the entry is stored under.
    */
   char[] keyOf( final Object value );

   void writeTo( final Object value, final OutputStream stream ) throws IOException;

   /**
    * Reads one entry, and no bytes after it.
    */
   Object readFrom( final InputStream stream ) throws IOException;
}
