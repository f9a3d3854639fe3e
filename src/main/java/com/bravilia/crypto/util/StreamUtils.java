package com.bravilia.crypto.util;

import com.bravilia.util.EncodingUtils;
import com.bravilia.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public final class StreamUtils
{
   private static final Charset UTF8 = Charset.forName( "UTF-8" );

   private StreamUtils()
   {
   }

   /**
    * utf8 encodes the chars as UTF-8; otherwise each char gives two bytes, high byte first.
    */
   public static byte[] charsToBytes( final char[] chars, final boolean utf8 )
   {
      if( utf8 )
      {
         return EncodingUtils.toBytes( CharBuffer.wrap( chars ) );
      }

      final byte[] bytes = new byte[ chars.length * 2 ];

      for( int index = 0; index < chars.length; index++ )
      {
         bytes[index * 2] = (byte)(chars[index] >> 8);
         bytes[index * 2 + 1] = (byte)chars[index];
      }

      return bytes;
   }

   /**
    * A null stream or a failing flush is ignored.
    */
   public static void flushQuietly( final Flushable stream )
   {
      if( stream != null )
      {
         try
         {
            stream.flush();
         }
         catch( final IOException ignored )
         {
            // Ignored
         }
      }
   }

   public static void closeQuietly( final Closeable stream )
   {
      IoUtils.closeQuietly( stream );
   }

   /**
    * Reads the stream to its end and returns how many bytes it gave.
    */
   public static long countBytes( final InputStream stream ) throws IOException
   {
      return IoUtils.copy( stream, new OutputStream()
      {
         @Override
         public void write( final int value )
         {
         }

         @Override
         public void write( final byte[] bytes, final int offset, final int length )
         {
         }
      } );
   }

   /**
    * Reads the stream to its end. Read errors are thrown, not swallowed.
    */
   public static byte[] readAllBytes( final InputStream stream ) throws IOException
   {
      final ByteArrayOutputStream output = new ByteArrayOutputStream();

      IoUtils.copy( stream, output );

      return output.toByteArray();
   }

   /**
    * Reads exactly count bytes, or throws EOFException when the stream ends first.
    */
   public static byte[] readBytes( final InputStream stream, final int count ) throws IOException
   {
      final byte[] bytes = new byte[ count ];

      new DataInputStream( stream ).readFully( bytes );

      return bytes;
   }

   /**
    * Deletes a file, or a folder with everything in it. True when nothing is left at file.
    */
   public static boolean deleteFile( final File file )
   {
      final File[] children = file.listFiles();

      if( children != null )
      {
         for( final File child : children )
         {
            deleteFile( child );
         }
      }

      //noinspection ResultOfMethodCallIgnored
      file.delete();

      return !file.exists();
   }

   public static byte[] utf8Bytes( final String value )
   {
      return EncodingUtils.encodeUtf8( value );
   }

   public static String utf8String( final byte[] bytes )
   {
      return new String( bytes, UTF8 );
   }
}
