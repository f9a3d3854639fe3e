/*
 * Writes and reads a CipherKey as an int version. For version 1, that is followed by the algorithm
 * in modified UTF-8 and the iv as a length-prefixed array. A null key is written as version 0
 * alone.
 */
package com.bravilia.crypto.io;

import com.bravilia.crypto.CipherKey;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class KeySerializer extends StreamSerializer
{
   public static CipherKey writeKey( final CipherKey key, final DataOutputStream dataOut ) throws IOException
   {
      if( key == null )
      {
         dataOut.writeInt( 0 );
      }
      else
      {
         final int version = 1;
         dataOut.writeInt( version );
         dataOut.writeUTF( key.algorithm );
         writeBytes( key.iv, dataOut );
      }

      return key;
   }

   @Override
   public final Object readObject( final DataInputStream in ) throws IOException
   {
      return readKey( in );
   }

   @Override
   public final Object writeObject( final Object value, final DataOutputStream stream ) throws IOException
   {
      // Any value that isn't a CipherKey fails the cast with ClassCastException.
      return writeKey( (CipherKey)value, stream );
   }

   /**
    * Any version other than 1, including the 0 written for null, returns a new CipherKey with
    * nothing read into it. A key written as null therefore comes back as an object, not null.
    */
   public final CipherKey readKey( final DataInputStream dataIn ) throws IOException
   {
      final CipherKey key = new CipherKey();
      final int version = dataIn.readInt();

      switch( version )
      {
         case 1:
         {
            key.algorithm = dataIn.readUTF();
            key.iv = readBytes( dataIn );
         } break;
      }

      return key;
   }
}
