/*
 * Unchecked error thrown when an encrypted cache is used with no key set.
 */
package com.bravilia.cache.file;

public final class RepositoryLockedException extends IllegalStateException
{
   public RepositoryLockedException()
   {
      super( "The repository is currently locked." );
   }
}
