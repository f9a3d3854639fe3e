/*
 * Contract for a cache of objects that are looked up, listed and removed by char-array keys.
 */
package com.bravilia.cache;

import com.bravilia.crypto.cache.repository.KeyIterable;

public interface Cache
{
   void             clear();

   Object           get( final char[] key );

   KeyIterable      keys();

   void             put( final Object entry );

   void             remove( final char[] key );
}
