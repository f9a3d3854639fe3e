/*
 * Tests the file caches with a serializer that stores "key:text" strings. EncryptedFileCache must
 * have a key set before any call; with a key, stored entries read back through fresh cache objects
 * over the same folder. It refuses every call when no key is set or after destroyKey, and it
 * raises an error instead of returning data when the key or a file byte is wrong. FileCache, the
 * plain version, is checked only for round-tripping put.
 */
package com.bravilia.cache.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bravilia.crypto.cache.serializer.ObjectSerializer;
import com.bravilia.crypto.io.CipherFactory;
import com.bravilia.crypto.io.MacException;
import com.bravilia.crypto.io.MacFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

public class FileCacheTest
{
   /**
    * Entries are "key:text" strings.
    */
   private static final ObjectSerializer SERIALIZER = new ObjectSerializer()
   {
      // The key is the text before the first colon, so "small:secret text" gives "small".
      public char[] keyOf( final Object value )
      {
         return ((String)value).split( ":" )[0].toCharArray();
      }

      public void writeTo( final Object value, final OutputStream stream ) throws IOException
      {
         // writeUTF is limited to 65535 encoded bytes; BIG is 20004 ASCII characters, which fits.
         new DataOutputStream( stream ).writeUTF( (String)value );
      }

      public Object readFrom( final InputStream stream ) throws IOException
      {
         return new DataInputStream( stream ).readUTF();
      }
   };

   /**
    * The key is these 32 ASCII bytes.
    */
   private static final byte[] KEY = "0123456789abcdef0123456789abcdef".getBytes();
   private static final String SMALL = "small:secret text";
   /**
    * Four characters of "big:" plus 20000 x's give 20004 characters.
    */
   private static final String BIG = "big:" + "x".repeat( 20000 );

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   /**
    * Each call builds a new cache over the same folder, so reads come from disk. The key is cloned
    * so nothing the cache does to the array changes KEY.
    */
   private EncryptedFileCache open( final byte[] key )
   {
      final EncryptedFileCache cache = new EncryptedFileCache( folder.getRoot(), SERIALIZER, new CipherFactory(),
                                                               new MacFactory() );
      cache.setKey( key.clone() );
      return cache;
   }

   @Test
   public void encryptedCacheReadsBackWithTheSameKeyAndHoldsNoPlaintext() throws IOException
   {
      final EncryptedFileCache cache = open( KEY );
      cache.store( SMALL );
      cache.put( BIG );

      for( final File file : folder.getRoot().listFiles() )
      {
         // ISO_8859_1 maps each byte to one character, so any plaintext in a file would show up as
         // a substring.
         final String text = new String( Files.readAllBytes( file.toPath() ), StandardCharsets.ISO_8859_1 );
         assertFalse( text.contains( "secret" ) || text.contains( "xxxxxxxx" ) );
      }

      // BIG's file is over 16 KiB, so it is read in three passes.
      final EncryptedFileCache reopened = open( KEY );
      assertEquals( SMALL, reopened.get( "small".toCharArray() ) );
      assertEquals( BIG, reopened.get( "big".toCharArray() ) );

      final Set<Object> loaded = new HashSet<Object>();
      // keys() returns the stored entries themselves, so the set holds the two full strings.
      for( final Object entry : open( KEY ).keys() )
      {
         loaded.add( entry );
      }
      assertEquals( new HashSet<Object>( Arrays.asList( SMALL, BIG ) ), loaded );

      reopened.remove( "small".toCharArray() );
      // isReady is true while a key is set.
      assertTrue( reopened.isReady() );
      assertFalse( reopened.contains( "small".toCharArray() ) );
      assertTrue( reopened.contains( "big".toCharArray() ) );

      reopened.clear();
      // After clear, a newly opened cache finds nothing.
      assertNull( open( KEY ).get( "big".toCharArray() ) );
   }

   @Test
   public void encryptedCacheRefusesEveryCallWithoutAKey()
   {
      final EncryptedFileCache cache = new EncryptedFileCache( folder.getRoot(), SERIALIZER, new CipherFactory(),
                                                               new MacFactory() );
      final char[] key = "small".toCharArray();
      // The list covers every listed operation, isReady included, which throws rather than
      // returning false.
      final List<ThrowingRunnable> calls = Arrays.asList( () -> cache.store( SMALL ), () -> cache.put( SMALL ),
            () -> cache.get( key ), () -> cache.contains( key ), () -> cache.keys(), () -> cache.remove( key ),
            () -> cache.clear(), () -> cache.isReady() );

      for( final ThrowingRunnable call : calls )
      {
         assertThrows( RepositoryLockedException.class, call );
      }

      cache.setKey( KEY.clone() );
      cache.store( SMALL );
      // destroyKey puts the cache back in the refusing state.
      cache.destroyKey();

      for( final ThrowingRunnable call : calls )
      {
         assertThrows( RepositoryLockedException.class, call );
      }

      // The refused store left the stored entry as it was.
      assertEquals( SMALL, open( KEY ).get( key ) );
   }

   @Test
   public void changedFileOrOtherKeyFailsInsteadOfGivingData() throws IOException
   {
      open( KEY ).store( SMALL );
      open( KEY ).store( BIG );

      final byte[] otherKey = KEY.clone();
      // Flipping the lowest bit of the first key byte gives a key that differs in one bit.
      otherKey[0] ^= 1;

      for( final String key : new String[] { "small", "big" } )
      {
         // A padding error or a MAC failure, depending on how the last block decrypts.
         assertTrue( assertThrows( RuntimeException.class,
                                   () -> open( otherKey ).get( key.toCharArray() ) ).getCause() instanceof IOException );
      }

      for( final File file : folder.getRoot().listFiles() )
      {
         // Byte 60 lies in the first encrypted block, after the 46-byte clear header.
         try( RandomAccessFile data = new RandomAccessFile( file, "rw" ) )
         {
            // Reads one byte and writes it back with its lowest bit flipped.
            data.seek( 60 );
            final int value = data.read();
            data.seek( 60 );
            data.write( value ^ 1 );
         }
      }

      for( final String key : new String[] { "small", "big" } )
      {
         // With the right key, a changed byte fails with a MacException as the cause.
         assertTrue( assertThrows( RuntimeException.class,
                                   () -> open( KEY ).get( key.toCharArray() ) ).getCause() instanceof MacException );
      }
   }

   @Test
   public void plainCachePutStoresTheEntry()
   {
      final FileCache cache = new FileCache( folder.getRoot(), SERIALIZER );
      cache.put( SMALL );
      cache.put( BIG );

      // A second FileCache over the same folder reads both entries from disk.
      final FileCache reopened = new FileCache( folder.getRoot(), SERIALIZER );
      assertEquals( SMALL, reopened.get( "small".toCharArray() ) );
      assertEquals( BIG, reopened.get( "big".toCharArray() ) );
   }
}
