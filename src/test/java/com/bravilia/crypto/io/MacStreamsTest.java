/*
 * Checks that the MAC output and input streams give HMAC-SHA256 over the bytes written or read
 * through them, keyed by the array passed to their constructors, and that reads after the end of
 * the input leave the result unchanged.
 */
package com.bravilia.crypto.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bravilia.crypto.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HexFormat;

import org.junit.Test;

public class MacStreamsTest
{
   @Test
   public void macStreamsGiveHmacSha256KnownAnswers() throws IOException
   {
      // RFC 4231 test case 2, written.
      final MacOutputStream output = new MacOutputStream( new ByteArrayOutputStream(), new MacFactory().createMac(),
                                                          "Jefe".getBytes() );
      output.write( "what do ya want for nothing?".getBytes() );
      assertArrayEquals( HexFormat.of().parseHex( "5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843" ),
                         output.getMac() );

      // Test case 6, read: a key longer than a digest block is hashed first.
      final byte[] key = new byte[ 131 ];
      Arrays.fill( key, (byte)0xaa );
      final MacInputStream input = new MacInputStream( new ByteArrayInputStream(
            "Test Using Larger Than Block-Size Key - Hash Key First".getBytes() ), new MacFactory().createMac(), key );
      // Drains the stream so that every message byte has passed through the MAC before the
      // end-of-stream reads below.
      StreamUtils.readAllBytes( input );
      // Reads at end of stream give -1 and leave the MAC as it was.
      assertEquals( -1, input.read() );
      assertEquals( -1, input.read( new byte[ 8 ] ) );
      // getMac is called only after the two extra reads, so a -1 or stray byte fed into the MAC by
      // them would change this expected value.
      assertArrayEquals( HexFormat.of().parseHex( "60e431591ee0b67f0d8a26aacbf5b77f8e0bc6213728c5140546040f0ee37f54" ),
                         input.getMac() );
   }
}
