package com.bravilia.crypto.util;

import java.util.Arrays;

public final class Wiper
{
   private Wiper()
   {
   }

   /**
    * Overwrites the array with zeros.
    */
   public static void wipe( final byte[] data )
   {
      Arrays.fill( data, (byte)0 );
   }
}
