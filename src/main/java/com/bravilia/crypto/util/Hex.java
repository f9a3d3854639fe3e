/*
 * Turns bytes into lower-case hex text.
 */
package com.bravilia.crypto.util;

public final class Hex
{
   private static final char[] DIGITS = "0123456789abcdef".toCharArray();

   private Hex()
   {
   }

   /**
    * Two lower-case hex digits per byte.
    */
   public static String encode( final byte[] data )
   {
      final char[] output = new char[ data.length * 2 ];

      for( int index = 0; index < data.length; index++ )
      {
         // The mask removes the sign bits left by the shift: the byte 0xAB (-85) gives the indexes
         // 10 and 11, so "ab".
         output[index * 2] = DIGITS[(data[index] >> 4) & 0xF];
         output[index * 2 + 1] = DIGITS[data[index] & 0xF];
      }

      return new String( output );
   }
}
