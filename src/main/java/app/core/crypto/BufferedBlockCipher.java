package app.core.crypto;

import android.support.v4.content.Parameters;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Runs a block cipher over data of any length. Subclasses set cipher and buffer and decide how
 * the last block is finished.
 */
public abstract class BufferedBlockCipher
{
    private static final SecureRandom random = new SecureRandom();

    protected byte[]        buffer;
    protected int           bufOff;
    protected boolean       encrypting;
    protected BlockCipher   cipher;

    public int getBlockSize()
    {
        return cipher.getBlockSize();
    }

    /**
     * A fresh random iv of one block.
     */
    public byte[] generateIV()
    {
        byte[] iv = new byte[getBlockSize()];

        random.nextBytes(iv);

        return iv;
    }

    /**
     * Clears the buffered bytes and resets the underlying cipher.
     */
    public void reset()
    {
        Arrays.fill(buffer, (byte)0);
        bufOff = 0;

        cipher.reset();
    }

    public abstract int getUpdateOutputSize(int len);

    public abstract int getOutputSize(int len);

    public abstract void init(boolean forEncryption, Parameters params);

    public abstract int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff);

    public abstract int doFinal(byte[] out, int outOff);
}
