/*
 * IOException signalling that a computed MAC did not match the stored one.
 */
package com.bravilia.crypto.io;

import java.io.IOException;

public final class MacException extends IOException
{
   public MacException()
   {
   }

   public MacException( final String detailMessage )
   {
      super( detailMessage );
   }
}
