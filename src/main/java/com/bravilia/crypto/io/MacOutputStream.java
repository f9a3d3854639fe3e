/*
 * Output stream that writes each byte to its target and then into a keyed MAC engine, so the MAC
 * covers everything written. getMac finishes the engine once and caches the result. Bytes written
 * after that still reach the target and the engine but don't change the cached value, which lets
 * the MAC itself be appended through this stream.
 */
package com.bravilia.crypto.io;

import a.a.a.Mac;
import crypto.params.KeyParameter;

import java.io.IOException;
import java.io.OutputStream;

public final class MacOutputStream extends OutputStream
{
   private final Mac     macEngine;
   private final OutputStream target;

   private byte[]        macValue;

   public MacOutputStream( final OutputStream target, final Mac mac, final byte[] hmacKey )
   {
      this.target = target;
      this.macEngine = mac;

      macEngine.init( new KeyParameter( hmacKey ) );
      macEngine.reset();
   }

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
   public final void close() throws IOException
   {
      target.close();
   }

   @Override
   public final void flush() throws IOException
   {
      target.flush();
   }

   @Override
   public final void write( final int value ) throws IOException
   {
      target.write( value );

      macEngine.update( (byte)(value & 0xFF));
   }

   @Override
   public final void write( final byte[] bytes ) throws IOException
   {
      target.write( bytes );

      macEngine.update( bytes, 0, bytes.length );
   }

   @Override
   public final void write( final byte[] bytes, final int offset, final int length ) throws IOException
   {
      // The target is written first; if it throws, the engine is not updated.
      target.write( bytes, offset, length );

      macEngine.update( bytes, offset, length );
   }
}
