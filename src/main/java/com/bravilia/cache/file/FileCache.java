/*
 * Stores objects as files in one directory, each named by a digest of its key, and keeps an
 * in-memory map of the values written in this process. Reads and writes pass through overridable
 * hooks: wrapOutput and wrapInput wrap the raw file stream, and onWrite, onReadSized and onRead
 * run around serialization; all are no-ops here. A shared set of busy file marks serializes access
 * to one file, and threads poll it every 100 ms. clear and isReady share a locked flag that stays
 * set until the directory is deleted.
 */
package com.bravilia.cache.file;

import android.support.v4.a.Utils;

import com.bravilia.cache.Cache;
import com.bravilia.crypto.cache.repository.KeyIterable;
import com.bravilia.crypto.cache.repository.Repository;
import com.bravilia.crypto.cache.serializer.ObjectSerializer;
import com.bravilia.crypto.util.Hex;
import com.bravilia.crypto.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FileCache implements Cache, Repository
{
   /**
    * Files currently being read or written. Membership acts as a per-file mutex, taken by lock and
    * released by unlock.
    */
   private final Set<File> pendingFiles;
   private final File      directory;
   private final ObjectSerializer      serializer;
   /**
    * Values written through this instance, keyed by file. readEntry answers from here before
    * touching disk and never adds what it reads from disk.
    */
   protected final Map<File,Object>     entries;

   /**
    * Set while clear runs and left set if the directory could not be deleted, so that isReady
    * retries the clear.
    */
   private boolean    locked;

   public FileCache( final File directory, final ObjectSerializer serializer )
   {
      this.pendingFiles = Collections.synchronizedSet( new HashSet<File>() );
      this.entries = Collections.synchronizedMap( new HashMap<File,Object>() );

      if( directory == null || serializer == null )
      {
         throw new IllegalArgumentException();
      }

      this.directory = directory;
      this.serializer = serializer;
   }

   /**
    * Names a companion file by hashing the key bytes followed by the suffix bytes and hex-encoding
    * the result. remove uses it to delete a second file beside the entry.
    */
   private static String hashName( final char[] key, final String suffix )
   {
      final ByteArrayOutputStream output = new ByteArrayOutputStream();

      try
      {
         // write(byte[]) is declared to throw IOException, so the catch is required by the
         // signature.
         output.write( StreamUtils.charsToBytes( key, true ) );
         output.write( suffix.getBytes() );
      }
      catch( final IOException e )
      {
         throw new RuntimeException( e );
      }
      return Hex.encode( Utils.digest( "SHA-1", output.toByteArray() ) );
   }

   /**
    * Takes the pending mark, waiting again if another thread took it since awaitUnlocked returned.
    */
   private void lock( final File fileName )
   {
      while( !pendingFiles.add( fileName ) )
      {
         awaitUnlocked( fileName );
      }
   }

   private void unlock( final File fileName )
   {
      pendingFiles.remove( fileName );
   }

   /**
    * The value is cached before the file is written, so get returns it even while the write is
    * still running.
    */
   private void writeEntry( final Object value, final File fileName ) throws IOException
   {
      entries.put( fileName, value );

      awaitUnlocked( fileName );

      lock( fileName );

      // Creates the directory on the first write.
      fileName.getParentFile().mkdirs();
      OutputStream output = null;

      try
      {
         // false truncates any old file. wrapOutput may write a header before the serializer's
         // bytes, and onWrite appends after them.
         output = wrapOutput( new FileOutputStream( fileName, false ) );
         serializer.writeTo( value, output );
         onWrite( output );
      }
      finally
      {
         // Flushing before closing makes sure trailing bytes reach the file. unlock runs even if
         // writing threw, so waiting threads don't spin forever.
         StreamUtils.flushQuietly( output );
         StreamUtils.closeQuietly( output );
         unlock( fileName );
      }
   }

   /**
    * Returns the in-memory value when present. Otherwise it returns null for a missing or empty
    * file, and else decodes the file while holding its busy mark.
    */
   private Object readEntry( final File fileName ) throws IOException
   {
      InputStream     input = null;
      InputStream     fileStream = null;
      Object          result = entries.get( fileName );

      if( result == null )
      {
         if( fileName == null || !fileName.exists() )
         {
            return null;
         }

         if( fileName.length() <= 0 )
         {
            return null;
         }

         awaitUnlocked( fileName );

         lock( fileName );

         try
         {
            // Files over 16 * 1024 = 16384 bytes on disk are streamed three times (count the
            // decoded bytes, verify with that count, then parse), so the whole file is never held
            // in memory. Smaller files are decoded once into an array, and verifying and parsing
            // each use their own stream over it.
            if( fileName.length() > 16 * 1024 )
            {
               InputStream fileData = input = wrapInput( fileStream = new FileInputStream( fileName ) );
               // The count covers the whole decoded content, including any MAC trailer written by
               // onWrite, which is what onReadSized expects as its size.
               final long  dataSize = StreamUtils.countBytes( fileData );
               StreamUtils.closeQuietly( fileData );
               fileData = input = wrapInput( fileStream = new FileInputStream( fileName ) );
               onReadSized( fileData, dataSize );
               StreamUtils.closeQuietly( fileData );
               // A third wrapped stream is opened because the first two were consumed and closed.
               input = wrapInput( fileStream = new FileInputStream( fileName ) );
            }
            else
            {
               InputStream     fileInput = input = wrapInput( fileStream = new FileInputStream( fileName ) );
               final byte[]    fileBytes = StreamUtils.readAllBytes( fileInput );

               StreamUtils.closeQuietly( fileInput );

               fileInput = new ByteArrayInputStream( fileBytes );

               onReadSized( fileInput, fileBytes.length );
               // A second array stream is used because verification consumed the first.
               input = new ByteArrayInputStream( fileBytes );
            }

            result = serializer.readFrom( input );
            // onRead gets the same stream after parsing, so it can inspect whatever remains.
            onRead( input );
         }
         finally
         {
            // The raw file stream is closed too, in case wrapInput threw before wrapping it.
            StreamUtils.closeQuietly( input );
            StreamUtils.closeQuietly( fileStream );
            unlock( fileName );
         }
      }

      return result;
   }

   /**
    * Polls every 100 ms until no thread holds the mark. Interrupts are swallowed, so an
    * interrupted thread keeps waiting and its interrupt flag is left cleared.
    */
   private void awaitUnlocked( File entry )
   {
      while( pendingFiles.contains( entry ) )
      {
         try
         {
            Thread.sleep( 100 );
         }
         catch( final InterruptedException e )
         {
            // Do nothing as we will just wait our turn for write access.
         }
      }
   }

   /**
    * A null key gives a null file. The name is the hex text of Utils.digest over the key bytes, so
    * keys() returns these names rather than the original keys.
    */
   private File fileFor( final char[] key )
   {
      return key == null ? null :
            new File( directory, Hex.encode( Utils.digest( "SHA-1", StreamUtils.charsToBytes( key, true ) ) ) );
   }

   @Override
   public Object get( final char[] key )
   {
      final File fileName = fileFor( key );

      try
      {
         return readEntry( fileName );
      }
      catch( final IOException e )
      {
         throw new RuntimeException( e );
      }
   }

   @Override
   public void clear()
   {
      // Set first so that isReady sees a clear in progress. Entries are dropped before the files,
      // so no cached value outlives them.
      locked = true;
      entries.clear();

      // Only a successful delete clears the flag; after a failure, isReady calls clear again.
      if( StreamUtils.deleteFile( directory ) )
      {
         locked = false;
      }
   }

   /**
    * Hook run after serializer.readFrom, on the same stream; it does nothing here.
    */
   protected void onRead( final InputStream stream ) throws IOException
   {
   }

   /**
    * Hook run before parsing, with a stream over the decoded file and its decoded length; it does
    * nothing here.
    */
   protected void onReadSized( final InputStream stream, final long size ) throws IOException
   {

   }

   /**
    * Hook run after serializer.writeTo and before the stream is flushed and closed.
    */
   protected void onWrite( final OutputStream stream ) throws IOException
   {
   }

   @Override
   public void put( final Object value )
   {
      store( value );
   }

   @Override
   public KeyIterable keys()
   {
      // listFiles returns null for a missing directory, so the directory is created first.
      if( !directory.exists() )
      {
         //noinspection ResultOfMethodCallIgnored
         directory.mkdirs();
      }

      final File[] files = directory.listFiles( FilesOnlyFilter.FILES_ONLY );
      final char[][] output = new char[files.length][];

      for( int index = 0; index < files.length; index++ )
      {
         // These are the hashed file names, which load accepts as they are; passing them to get
         // would hash them a second time.
         output[index] = files[index].getName().toCharArray();
      }

      return new KeyIterable( this, output );
   }

   protected InputStream wrapInput( final InputStream inputStream ) throws IOException
   {
      return inputStream;
   }

   protected OutputStream wrapOutput( final OutputStream outputStream ) throws IOException
   {
      return outputStream;
   }

   /**
    * A null entry is ignored. The file name comes from serializer.keyOf, so get with that same key
    * finds the file.
    */
   public void store( final Object entry )
   {
      if( entry != null )
      {
         try
         {
            final File fileName = fileFor( serializer.keyOf( entry ) );
            writeEntry( entry, fileName );
         }
         catch( IOException e )
         {
            throw new RuntimeException( e );
         }
      }
   }

   @Override
   public void remove( final char[] key )
   {
      if( key != null )
      {
         final File fileName = fileFor( key );
         entries.remove( fileName );
         // Deletes the entry file and then a companion named by hashName with suffix R. The
         // in-memory value was dropped first, so get can no longer return it.
         StreamUtils.deleteFile( fileName );
         StreamUtils.deleteFile( new File( directory, hashName( key, "R" ) ) );
      }
   }

   /**
    * A pending clear is retried here, so asking whether the cache is ready can delete the
    * directory.
    */
   public boolean isReady()
   {
      if( locked )
      {
         clear();
      }

      return !locked && directory.exists();
   }

   public boolean contains( final char[] key )
   {
      // Checks only the file on disk, not the in-memory entries.
      return key != null && isReady() && fileFor( key ).exists();
   }

   /**
    * input is a file name from keys() and is used without hashing. Any IOException, including a
    * MacException from a failed check, deletes the file before it is rethrown as an unchecked
    * exception.
    */
   @Override
   public final Object load( char[] input )
   {
      final File file = new File( directory, new String( input ) );
      try
      {
         return file.exists() ? readEntry( file ) : null;
      }
      catch( final IOException e )
      {
         //noinspection ResultOfMethodCallIgnored
         file.delete();
         throw new RuntimeException( e );
      }
   }
}
