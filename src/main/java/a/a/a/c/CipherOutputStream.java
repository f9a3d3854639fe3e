/*
 * Encrypts bytes on their way to the target. Each write runs through the block cipher and passes
 * on only the output the cipher produced. close writes the final padded block and then closes the
 * target.
 */
package a.a.a.c;

import app.core.crypto.BufferedBlockCipher;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encrypts what is written to the target. The cipher must be initialised; close() writes the
 * last, padded block before closing the target.
 */
public final class CipherOutputStream
    extends OutputStream
{
    private final OutputStream        target;
    private final BufferedBlockCipher cipher;

    public CipherOutputStream(OutputStream target, BufferedBlockCipher cipher)
    {
        this.target = target;
        this.cipher = cipher;
    }

    @Override
    public void write(int value) throws IOException
    {
        write(new byte[] { (byte)value }, 0, 1);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException
    {
        // Room for the input plus one block, because the cipher may release bytes it held back
        // from earlier writes.
        byte[] out = new byte[length + cipher.getBlockSize()];

        target.write(out, 0, cipher.processBytes(bytes, offset, length, out, 0));
    }

    @Override
    public void flush() throws IOException
    {
        target.flush();
    }

    @Override
    public void close() throws IOException
    {
        byte[] out = new byte[cipher.getOutputSize(0)];

        // The target is closed in finally, so it closes even when doFinal throws.
        try
        {
            target.write(out, 0, cipher.doFinal(out, 0));
        }
        finally
        {
            target.close();
        }
    }
}
