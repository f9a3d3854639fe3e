package a.a.a.d;

import a.a.a.a.b;
import a.a.a.h_2;
import crypto.params.KeyParameter;

import android.support.v4.content.c;

/**
 * HMAC over the SHA-256 digest.
 */
public final class a_2
    implements h_2
{
    private final b      digest;
    private final byte[] inputPad = new byte[b.BYTE_LENGTH];
    private final byte[] outputPad = new byte[b.BYTE_LENGTH];

    public a_2(b digest)
    {
        this.digest = digest;
    }

    /**
     * params is a KeyParameter. A key longer than a digest block is hashed first, a shorter one
     * is padded with zeros.
     */
    @Override
    public void a(c params)
    {
        byte[] key = ((KeyParameter)params).getKey();

        if (key.length > b.BYTE_LENGTH)
        {
            digest.reset();
            digest.update(key, 0, key.length);
            key = new byte[b.DIGEST_SIZE];
            digest.doFinal(key, 0);
        }

        for (int i = 0; i < b.BYTE_LENGTH; i++)
        {
            byte k = i < key.length ? key[i] : 0;

            inputPad[i] = (byte)(k ^ 0x36);
            outputPad[i] = (byte)(k ^ 0x5c);
        }

        b();
    }

    @Override
    public void b()
    {
        digest.reset();
        digest.update(inputPad, 0, inputPad.length);
    }

    @Override
    public int a()
    {
        return b.DIGEST_SIZE;
    }

    @Override
    public void a(byte in)
    {
        digest.write(in);
    }

    @Override
    public void a(byte[] in, int inOff, int len)
    {
        digest.update(in, inOff, len);
    }

    @Override
    public int a(byte[] out, int outOff)
    {
        byte[] inner = new byte[b.DIGEST_SIZE];

        digest.doFinal(inner, 0);
        digest.update(outputPad, 0, outputPad.length);
        digest.update(inner, 0, inner.length);

        int len = digest.doFinal(out, outOff);

        b();

        return len;
    }
}
