/*
 * Computes HMAC-SHA256 by running one digest twice per message. init turns the key into inner and
 * outer pads, and reset starts each message with the inner pad. doFinal then hashes the outer pad
 * together with the inner result. init must run before any update.
 */
package a.a.a.d;

import a.a.a.a.Sha256Digest;
import a.a.a.Mac;
import crypto.params.KeyParameter;

import android.support.v4.content.Parameters;

/**
 * HMAC over the SHA-256 digest.
 */
public final class HMac
    implements Mac
{
    private final Sha256Digest digest;
    private final byte[] inputPad = new byte[Sha256Digest.BYTE_LENGTH];
    private final byte[] outputPad = new byte[Sha256Digest.BYTE_LENGTH];

    public HMac(Sha256Digest digest)
    {
        this.digest = digest;
    }

    /**
     * params is a KeyParameter. A key longer than a digest block is hashed first, a shorter one
     * is padded with zeros.
     */
    @Override
    public void init(Parameters params)
    {
        byte[] key = ((KeyParameter)params).getKey();

        // A key over 64 bytes is replaced by its 32-byte digest. A 100-byte key, for example, is
        // hashed to 32 bytes, and the loop below pads it with zeros to 64.
        if (key.length > Sha256Digest.BYTE_LENGTH)
        {
            digest.reset();
            digest.update(key, 0, key.length);
            key = new byte[Sha256Digest.DIGEST_SIZE];
            digest.doFinal(key, 0);
        }

        for (int i = 0; i < Sha256Digest.BYTE_LENGTH; i++)
        {
            byte k = i < key.length ? key[i] : 0;

            inputPad[i] = (byte)(k ^ 0x36);
            outputPad[i] = (byte)(k ^ 0x5c);
        }

        // After this reset the digest already holds the inner pad when the first update arrives.
        reset();
    }

    @Override
    public void reset()
    {
        digest.reset();
        digest.update(inputPad, 0, inputPad.length);
    }

    @Override
    public int getMacSize()
    {
        return Sha256Digest.DIGEST_SIZE;
    }

    @Override
    public void update(byte in)
    {
        digest.write(in);
    }

    @Override
    public void update(byte[] in, int inOff, int len)
    {
        digest.update(in, inOff, len);
    }

    @Override
    public int doFinal(byte[] out, int outOff)
    {
        byte[] inner = new byte[Sha256Digest.DIGEST_SIZE];

        // The digest resets as it finishes, so the outer pass starts from an empty state.
        digest.doFinal(inner, 0);
        digest.update(outputPad, 0, outputPad.length);
        digest.update(inner, 0, inner.length);

        int len = digest.doFinal(out, outOff);

        // This gets the digest ready for the next message with the same key.
        reset();

        return len;
    }
}
