/*
 * Wraps the platform's SHA-256 MessageDigest in the ByteSink interface. write and update feed
 * bytes, doFinal writes the 32-byte digest into the caller's buffer, and reset throws away input
 * fed so far. A platform without SHA-256 fails at construction with IllegalStateException.
 */
package a.a.a.a;

import app.core.crypto.ByteSink;
import app.core.crypto.OutputLengthException;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The SHA-256 digest, computed by the platform's MessageDigest.
 */
public final class Sha256Digest
    implements ByteSink
{
    public static final int DIGEST_SIZE = 32;

    /**
     * The size of one input block of the digest, which HMAC pads its key to.
     */
    public static final int BYTE_LENGTH = 64;

    private final MessageDigest digest;

    public Sha256Digest()
    {
        try
        {
            digest = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void write(byte in)
    {
        digest.update(in);
    }

    @Override
    public void update(byte[] in, int inOff, int len)
    {
        digest.update(in, inOff, len);
    }

    @Override
    public int doFinal(byte[] out, int outOff)
    {
        try
        {
            // MessageDigest.digest also resets the digest, so the next input starts a new hash. If
            // fewer than 32 bytes remain after outOff, the DigestException becomes
            // OutputLengthException.
            return digest.digest(out, outOff, DIGEST_SIZE);
        }
        catch (DigestException e)
        {
            throw new OutputLengthException("output buffer too short");
        }
    }

    public void reset()
    {
        digest.reset();
    }
}
