package com.bravilia.crypto.cache.repository;

public interface Repository
{
   /**
    * Returns the entry stored under name, one of the names the repository lists.
    */
   Object load( final char[] name );
}
