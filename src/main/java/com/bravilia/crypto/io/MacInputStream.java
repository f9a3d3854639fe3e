/*
 * Input stream that feeds every byte it returns through a keyed MAC engine, so the MAC covers
 * exactly what callers have read. getMac finishes the engine and caches the value. verify reads a
 * body of known length and compares the trailing MAC bytes, which it takes straight from the
 * source. Skipped bytes bypass the engine, and reset restarts the engine from the source's mark.
 */
package com.bravilia.crypto.io;

import a.a.a.Mac;
import crypto.params.KeyParameter;

import com.bravilia.crypto.util.StreamUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

@SuppressWarnings("NullableProblems")
public final class MacInputStream extends InputStream
{
   private final Mac    macEngine;
   private final InputStream source;

   private byte[]       macValue;

   /**
    * All three arguments are required. The engine is keyed once here, and reset() resets it again
    * after rewinding the source.
    */
   public MacInputStream( final InputStream source, final Mac mac, final byte[] hmacKey )
   {
      if( source == null || mac == null || hmacKey == null )
      {
         throw new IllegalArgumentException();
      }


      this.source = source;
      this.macEngine = mac;

      macEngine.init( new KeyParameter( hmacKey ) );
      macEngine.reset();
   }

   /**
    * sourceSize counts the body plus the trailer. For 40000 bytes with a 32-byte MAC and a
    * 16384-byte buffer, it reads 16384, 16384 and 7200 body bytes through the engine, then 32
    * trailer bytes directly from the source so that they aren't hashed.
    */
   public final void verify( final long sourceSize, final byte[] tempBuffer ) throws IOException
   {
      final int macSize = macEngine.getMacSize();
      int dataSize = ((int)sourceSize) - macSize;

      while( dataSize > 0 )
      {
         final int limitedSize = dataSize > tempBuffer.length ? tempBuffer.length : dataSize;
         final int readAmount = read( tempBuffer, 0, limitedSize );
         if( readAmount < 0 )
         {
            // If the source didn't contain enough data to verify, then the content is malformed!
            throw new EOFException();
         }

         dataSize -= readAmount;
      }

      // getMac caches its value, so any later call returns this same value.
      if( !Arrays.equals( this.getMac(), StreamUtils.readBytes( source, macSize ) ) )
      {
         throw new MacException( "MAC validation failed." );
      }
   }

   /**
    * Computed on the first call and cached until reset(), so later reads do not change the
    * returned value.
    */
   public final byte[] getMac()
   {
      if( macValue == null )
      {
         macValue = new byte[ macEngine.getMacSize() ];
         macEngine.doFinal( macValue, 0 );
      }

      return macValue;
   }

   @Override
   public final int available() throws IOException
   {
      return source.available();
   }

   @Override
   public final void close() throws IOException
   {
      // A runtime failure from the source is rethrown as IOException, the only checked type close
      // declares.
      try
      {
         source.close();
      }
      catch( final RuntimeException e )
      {
         throw new IOException( e );
      }
   }

   @Override
   public final synchronized void mark( final int readLimit )
   {
      // Does nothing when the source can't mark.
      if( source.markSupported() )
      {
         source.mark( readLimit );
      }
   }

   @Override
   public final boolean markSupported()
   {
      return source.markSupported();
   }

   @Override
   public final int read() throws IOException
   {
      final int value = source.read();

      // Only a returned byte goes into the MAC; end of stream (-1) adds nothing.
      if( value >= 0 )
      {
         macEngine.update( (byte)(value & 0xFF));
      }

      return value;
   }

   @Override
   public final int read( final byte[] buffer ) throws IOException
   {
      return read( buffer, 0, buffer.length );
   }

   @Override
   public final int read( final byte[] buffer, final int offset, final int length ) throws IOException
   {
      final int amount = source.read( buffer, offset, length );

      // Bytes count toward the MAC only when amount is positive, so a result of 0 or -1 leaves it
      // unchanged.
      if( amount > 0 )
      {
         macEngine.update( buffer, offset, amount );
      }

      return amount;
   }

   @Override
   public final synchronized void reset() throws IOException
   {
      source.reset();
      macEngine.reset();
      macValue = null;
   }

   /**
    * Skipped bytes aren't hashed, so a MAC computed after a skip doesn't cover them.
    */
   @Override
   public final long skip( final long amount ) throws IOException
   {
      return source.skip( amount );
   }
}
