/*
 * Walks the given names in order and loads each entry from the repository only when next reaches
 * it, so nothing is loaded in advance. Every call to iterator starts again at the first name.
 */
package com.bravilia.crypto.cache.repository;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the entries stored under names, each loaded from the repository when it is reached.
 */
public class KeyIterable implements Iterable<Object>
{
   private final Repository repository;
   private final char[][]   names;

   public KeyIterable( final Repository repository, final char[][] names )
   {
      this.repository = repository;
      this.names = names;
   }

   @Override
   public Iterator<Object> iterator()
   {
      return new Iterator<Object>()
      {
         private int index;

         @Override
         public boolean hasNext()
         {
            return index < names.length;
         }

         @Override
         public Object next()
         {
            if( !hasNext() )
            {
               throw new NoSuchElementException();
            }

            // The index moves on before load runs, so a load that throws still skips past that
            // name.
            return repository.load( names[index++] );
         }
      };
   }
}
