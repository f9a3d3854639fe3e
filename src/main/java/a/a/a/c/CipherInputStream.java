package a.a.a.c;

import app.core.crypto.BufferedBlockCipher;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decrypts the source as it is read. The cipher must be initialised; its doFinal runs when the
 * source ends, so padding errors surface on the last read.
 */
public final class CipherInputStream
    extends InputStream
{
    private final InputStream         source;
    private final BufferedBlockCipher cipher;
    private final byte[]              inBuf = new byte[2048];
    private final byte[]              outBuf;

    private int     outPos, outEnd;
    private boolean finished;

    public CipherInputStream(InputStream source, BufferedBlockCipher cipher)
    {
        this.source = source;
        this.cipher = cipher;
        this.outBuf = new byte[inBuf.length + 2 * cipher.getBlockSize()];
    }

    /**
     * Refills outBuf when it is used up. Returns false at the end of the decrypted data.
     */
    private boolean fill() throws IOException
    {
        while (outPos >= outEnd)
        {
            if (finished)
            {
                return false;
            }

            int n = source.read(inBuf, 0, inBuf.length);

            if (n < 0)
            {
                finished = true;
                outEnd = cipher.doFinal(outBuf, 0);
            }
            else
            {
                outEnd = cipher.processBytes(inBuf, 0, n, outBuf, 0);
            }
            outPos = 0;
        }

        return true;
    }

    @Override
    public int read() throws IOException
    {
        return fill() ? outBuf[outPos++] & 0xff : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        if (len == 0)
        {
            return 0;
        }
        if (!fill())
        {
            return -1;
        }

        int n = Math.min(len, outEnd - outPos);

        System.arraycopy(outBuf, outPos, b, off, n);
        outPos += n;

        return n;
    }

    /**
     * The decrypted bytes at hand plus what the source still holds, so it is above 0 while
     * anything is left to read.
     */
    @Override
    public int available() throws IOException
    {
        return outEnd - outPos + (finished ? 0 : source.available());
    }

    @Override
    public void close() throws IOException
    {
        source.close();
    }
}
