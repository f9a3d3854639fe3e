package app.core.crypto;

import android.support.v4.content.Parameters;

/**
 * A cipher that works on one block at a time.
 */
public interface BlockCipher
{
    void init(boolean forEncryption, Parameters params);

    int getBlockSize();

    /**
     * Processes one block from in at inOff into out at outOff and returns the bytes written.
     */
    int processBlock(byte[] in, int inOff, byte[] out, int outOff);

    void reset();
}
