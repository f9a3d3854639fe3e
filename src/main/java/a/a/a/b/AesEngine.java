package a.a.a.b;

import app.core.crypto.BlockCipher;
import app.core.crypto.OutputLengthException;
import crypto.params.KeyParameter;

import android.support.v4.content.Parameters;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES block cipher. The platform's AES in ECB mode without padding does the work of each
 * block; the chaining is left to the mode above it.
 */
public final class AesEngine
    implements BlockCipher
{
    private static final int BLOCK_SIZE = 16;

    private Cipher cipher;

    /**
     * params is a KeyParameter holding a 16, 24 or 32 byte key.
     */
    @Override
    public void init(boolean forEncryption, Parameters params)
    {
        try
        {
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                new SecretKeySpec(((KeyParameter)params).getKey(), "AES"));
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public int getBlockSize()
    {
        return BLOCK_SIZE;
    }

    @Override
    public int processBlock(byte[] in, int inOff, byte[] out, int outOff)
    {
        try
        {
            return cipher.update(in, inOff, BLOCK_SIZE, out, outOff);
        }
        catch (ShortBufferException e)
        {
            throw new OutputLengthException("output buffer too short");
        }
    }

    /**
     * Blocks are independent, so there is no state to reset.
     */
    @Override
    public void reset()
    {
    }
}
