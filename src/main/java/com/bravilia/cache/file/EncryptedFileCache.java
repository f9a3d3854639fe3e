/*
 * Extends the file cache so that each entry file holds a clear cipher header followed by encrypted
 * data, with a MAC over the plaintext appended inside the encryption. A write sends the header,
 * then the serialized value, then the MAC. A read decrypts with the header's iv and checks the
 * trailing MAC before the value is trusted. Every public operation first requires a key set
 * through setKey and throws RepositoryLockedException when there is none. destroyKey wipes the key
 * and drops the decrypted values held in memory.
 */
package com.bravilia.cache.file;

import android.support.v4.a.Utils;

import app.core.crypto.BufferedBlockCipher;
import crypto.params.KeyParameter;
import crypto.params.ParametersWithIV;

import com.bravilia.crypto.CipherKey;
import com.bravilia.crypto.cache.repository.KeyIterable;
import com.bravilia.crypto.cache.serializer.ObjectSerializer;
import com.bravilia.crypto.io.CipherFactory;
import com.bravilia.crypto.io.KeySerializer;
import com.bravilia.crypto.io.MacException;
import com.bravilia.crypto.io.MacFactory;
import com.bravilia.crypto.io.MacInputStream;
import com.bravilia.crypto.io.MacOutputStream;
import com.bravilia.crypto.util.StreamUtils;
import com.bravilia.crypto.util.Wiper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class EncryptedFileCache extends FileCache
{
   /**
    * Shared by every instance as the chunk buffer for MAC verification. onReadSized holds its
    * monitor, so only one verification runs at a time across all caches.
    */
   private static final byte[]  buffer = new byte[ 16 * 1024 ];

   private final KeySerializer  keySerializer;
   private final CipherFactory  cipherFactory;
   private final MacFactory     macFactory;

   /**
    * Raw cipher key, where null means locked. The MAC key for each stream is also derived from it.
    */
   private byte[]         key;

   public EncryptedFileCache( final File          directory,
                              final ObjectSerializer serializer,
                              final CipherFactory cipherFactory,
                              MacFactory          macFactory )
   {
      super( directory, serializer );

      this.keySerializer = new KeySerializer();
      this.cipherFactory = cipherFactory;
      this.macFactory = macFactory;
   }

   /**
    * Builds a fresh cipher for each stream, keyed with the raw key and the per-file iv; encrypt
    * chooses the direction.
    */
   private BufferedBlockCipher initCipher( final boolean encrypt, final CipherKey cipherKey )
   {
      checkKeySet();
      final BufferedBlockCipher cipher = cipherFactory.createCipher();

      cipher.reset();
      cipher.init( encrypt, new ParametersWithIV( new KeyParameter( this.key ), cipherKey.iv ) );

      return cipher;
   }

   private void checkKeySet()
   {
      if( key == null )
      {
         throw new RepositoryLockedException();
      }
   }

   @Override
   public final Object get( final char[] key )
   {
      checkKeySet();

      return super.get( key );
   }

   @Override
   public final void clear()
   {
      checkKeySet();

      super.clear();
   }

   /**
    * Runs after the value was parsed. getMac is called before the trailer is read, so its cached
    * value covers only the bytes parsed so far. The trailer bytes read next still pass through the
    * engine but can't change that cached result. The check runs only when the stream reports bytes
    * left.
    */
   @Override
   protected final void onRead( final InputStream stream ) throws IOException
   {
      super.onRead( stream );

      if( stream instanceof MacInputStream && stream.available() > 0 )
      {
         final byte[]            macBytes = ((MacInputStream)stream).getMac();
         final byte[]            fileMac  = StreamUtils.readBytes( stream, macBytes.length );

         if( !Arrays.equals( macBytes, fileMac ) )
         {
            throw new MacException( "MAC validation failed." );
         }
      }
   }

   /**
    * Verifies the MAC before parsing. A stream that isn't already a MacInputStream, such as the
    * in-memory copy of a small file, is wrapped in one keyed the same way. verify then hashes size
    * minus MAC-length bytes and compares the rest: size 80 with a 32-byte MAC hashes 48 bytes and
    * compares the last 32.
    */
   @Override
   protected final void onReadSized( final InputStream stream, final long size ) throws IOException
   {
      synchronized( buffer )
      {
         final InputStream       input = stream instanceof MacInputStream? stream :
               new MacInputStream( stream, macFactory.createMac(),
                                   Utils.digest( "SHA-256", key ) );

         if( input instanceof MacInputStream)
         {
            ((MacInputStream)input).verify( size, buffer );
         }
      }
   }

   /**
    * The MAC is written through the MacOutputStream itself, so it is encrypted along with the
    * data. getMac is computed and cached first, so writing it doesn't alter the value being
    * written.
    */
   @Override
   protected final void onWrite( final OutputStream stream ) throws IOException
   {
      super.onWrite( stream );

      if( stream instanceof MacOutputStream )
      {
         stream.write( ((MacOutputStream)stream).getMac() );
      }
   }

   @Override
   public final void put( final Object value )
   {
      checkKeySet();

      super.put( value );
   }

   @Override
   public final void store( final Object entry )
   {
      checkKeySet();

      super.store( entry );
   }

   /**
    * Keeps the caller's array itself rather than a copy, so destroyKey later wipes that same
    * array.
    */
   public final void setKey( final byte[] keyBytes )
   {
      this.key = keyBytes;
   }

   @Override
   public final KeyIterable keys()
   {
      checkKeySet();

      return super.keys();
   }

   /**
    * Reads the clear header first, then decrypts the rest with that iv. The MAC key is
    * Utils.digest("SHA-256", key), not the stored key itself.
    */
   @Override
   protected final InputStream wrapInput( final InputStream inputStream ) throws IOException
   {
      checkKeySet();

      // The header must be read from the raw stream before it is wrapped, since it is stored
      // unencrypted and supplies the iv.
      final CipherKey          cipherKey = keySerializer.readKey( new DataInputStream( inputStream ) );
      final InputStream        macInput = new a.a.a.c.CipherInputStream( inputStream, initCipher( false, cipherKey ) );

      return new MacInputStream( macInput, macFactory.createMac(), Utils.digest( "SHA-256", key ) );
   }

   @Override
   protected final OutputStream wrapOutput( final OutputStream outputStream ) throws IOException
   {
      checkKeySet();

      // Each write gets its own CipherKey from createKey, whose iv goes into the header written
      // next.
      final CipherKey           cipherKey = cipherFactory.createKey();
      final OutputStream        macOutput;

      // The header goes out in clear before the cipher stream wraps the file; wrapInput reads it
      // back in the same order.
      KeySerializer.writeKey(cipherKey, new DataOutputStream( outputStream ) );
      macOutput = new a.a.a.c.CipherOutputStream( outputStream, initCipher( true, cipherKey ) );

      // This wrapping order puts the MAC over plaintext: bytes pass through the MAC engine first
      // and are encrypted after.
      return new MacOutputStream( macOutput, macFactory.createMac(), Utils.digest( "SHA-256", key ) );
   }

   @Override
   public final void remove( final char[] key )
   {
      checkKeySet();

      super.remove( key );
   }

   /**
    * Throws when no key is set instead of returning false.
    */
   @Override
   public final boolean isReady()
   {
      checkKeySet();

      return super.isReady();
   }

   @Override
   public final boolean contains( final char[] key )
   {
      checkKeySet();

      return super.contains( key );
   }

   /**
    * With no key set, only the in-memory entries are cleared. Clearing entries stops decrypted
    * values from being returned after the key is gone, while the files on disk stay.
    */
   public final void destroyKey()
   {
      if( key != null )
      {
         Wiper.wipe( key );
         key = null;
      }

      entries.clear();
   }
}
