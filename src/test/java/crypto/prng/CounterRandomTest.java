/*
 * Checks that two SHA-256 based counter generators seeded alike yield the same 40 bytes, and that
 * reseeding one of them with a single byte makes their next outputs differ.
 */
package crypto.prng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import a.a.a.a.Sha256Digest;

import java.util.Arrays;

import org.junit.Test;

public class CounterRandomTest
{
    private static CounterRandom seeded()
    {
        CounterRandom random = new CounterRandom(new Sha256Digest());
        random.reseed("seed".getBytes());
        return random;
    }

    @Test
    public void sameSeedGivesSameBytesAndReseedChangesThem()
    {
        CounterRandom first = seeded(), second = seeded();
        byte[] one = new byte[40], two = new byte[40];

        first.nextBytes(one);
        second.nextBytes(two);
        assertArrayEquals(one, two);

        // first is not reseeded, so from here the two generators differ only by this call.
        second.reseed(new byte[] { 1 });
        first.nextBytes(one);
        second.nextBytes(two);
        assertFalse(Arrays.equals(one, two));
    }
}
