/*
 * Base for serializers that frame values on Data streams. Byte arrays and strings are written as
 * an int length and raw bytes, and char arrays as an int count and two bytes per char. Null and
 * empty values both write length 0 and read back as null. Subclasses supply readObject and
 * writeObject, and deserialize feeds them the bytes of a string.
 */
package com.bravilia.crypto.io;

import com.bravilia.crypto.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public abstract class StreamSerializer
{
   /**
    * Writes the UTF-8 bytes framed by writeBytes, so an empty string reads back as null.
    */
   protected static void writeString( final String value, final DataOutputStream dataOut ) throws IOException
   {
      writeBytes( StreamUtils.utf8Bytes( value ), dataOut );
   }

   /**
    * Writes a big-endian int length, then the bytes: {1, 2, 3} becomes 00 00 00 03 01 02 03.
    */
   protected static void writeBytes( final byte[] value, final DataOutputStream dataOut ) throws IOException
   {
      final int length = value == null ? 0 : value.length;
      if( value == null )
      {
         dataOut.writeInt( 0 );
         return;
      }

      dataOut.writeInt( length );
      dataOut.write( value, 0, length );
   }

   /**
    * The prefix counts chars, not bytes: "ab" becomes 00 00 00 02 00 61 00 62.
    */
   protected static void writeChars( final char[] value, final DataOutputStream dataOut ) throws IOException
   {
      final int length = value == null ? 0 : value.length;
      if( value == null )
      {
         dataOut.writeInt( 0 );
         return;
      }

      dataOut.writeInt( length );
      for( int index = 0; index < length; index++ )
      {
         dataOut.writeChar( value[index] );
      }
   }

   /**
    * A length of 0 or less reads back as null, so an empty array written by writeBytes returns
    * null. Loops because one read may return fewer bytes than asked; a stream that ends first
    * throws EOFException.
    */
   protected static byte[] readBytes( final DataInputStream dataIn ) throws IOException
   {
      final int length = dataIn.readInt();
      if( length <= 0 )
      {
         return null;
      }

      byte[] value = new byte[ length ];
      int readAmount = dataIn.read( value, 0 ,value.length );
      int totalAmount = readAmount;
      while( totalAmount < value.length )
      {
         if( readAmount < 0 )
         {
            throw new EOFException();
         }
         readAmount = dataIn.read( value, totalAmount, value.length - totalAmount );
         // If a later read returns -1, totalAmount drops, and the next pass throws EOFException
         // before it reads again.
         totalAmount += readAmount;
      }

      return value;
   }

   protected static char[] readChars( final DataInputStream dataIn ) throws IOException
   {
      final int length = dataIn.readInt();
      if( length <= 0 )
      {
         return null;
      }

      final char[] value = new char[ length ]; 

      // readChar takes two bytes each time and throws EOFException when the stream ends early.
      for( int index = 0; index < length; index++ )
      {
         value[index] = dataIn.readChar();
      }

      return value;
   }

   protected static String readString( final DataInputStream dataIn ) throws IOException
   {
      final byte[] bytes = readBytes( dataIn );
      return bytes == null? null : StreamUtils.utf8String( bytes );
   }

   public final Object deserialize( final String value ) throws IOException
   {
      // getBytes uses the platform default charset, and a null string passes a null stream to
      // readObject.
      return readObject( value == null ? null : new DataInputStream( new ByteArrayInputStream( value.getBytes() ) ) );
   }

   public abstract Object readObject( final DataInputStream dataIn ) throws IOException;

   public abstract Object writeObject( final Object value, final DataOutputStream dataOut ) throws IOException;
}
