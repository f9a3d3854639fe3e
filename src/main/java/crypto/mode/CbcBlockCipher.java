package crypto.mode;

import app.core.crypto.BlockCipher;
import app.core.crypto.DataLengthException;
import crypto.params.ParametersWithIV;

import android.support.v4.content.Parameters;

/**
 * implements Cipher-Block-Chaining (CBC) mode on top of a simple cipher.
 */
public final class CbcBlockCipher
    implements BlockCipher
{
    /**
     * feedback is the chaining value: the IV after reset, then each previous ciphertext block.
     * nextFeedback holds the incoming ciphertext while a block is decrypted.
     */
    private   byte[]         iv, feedback, nextFeedback;

    private   BlockCipher    cipher = null;
    private   boolean encrypting;
    private   int    blockSize;

    /**
     * Basic constructor.
     *
     * @param cipher the block cipher to be used as the basis of chaining.
     */
    public CbcBlockCipher(
        BlockCipher cipher)
    {
        this.cipher = cipher;
        // All three buffers take the underlying block size, and init rejects an IV of any other
        // length.
        this.blockSize = cipher.getBlockSize();

        iv = new byte[blockSize];
        feedback = new byte[blockSize];
        nextFeedback = new byte[blockSize];
    }

    /**
     * return the block size of the underlying cipher.
     *
     * @return the block size of the underlying cipher.
     */
    @Override
    public final int getBlockSize()
    {
        return cipher.getBlockSize();
    }

    /**
     * Process one block of input from the array in and write it to 
     * the out array.
     *
     * @param in the array containing the input data.
     * @param inOff offset into the in array the data starts at.
     * @param out the array the output data will be copied into.
     * @param outOff the offset into the out array the output will start at.
     * @exception DataLengthException if there isn't enough data in in.
     * @return the number of bytes processed and produced.
     */
    @Override
    public final int processBlock(
        byte[]      in,
        int         inOff,
        byte[]      out,
        int         outOff)
    {
        int length = 0;

        if (encrypting)
        {
            if (this.blockSize + inOff > in.length)
            {
                throw new DataLengthException("input buffer too short");
            }

            for (int i = 0; i < this.blockSize; i++)
            {
                // Encryption XORs the plaintext into the chaining value in place, so feedback
                // itself becomes the cipher input.
                feedback[i] ^= in[inOff + i];
            }

            length = cipher.processBlock(feedback, 0, out, outOff);
            // The ciphertext just written becomes the chaining value for the next block.
            System.arraycopy(out, outOff, feedback, 0, feedback.length);
        }
        else
        {
            if (this.blockSize + inOff > in.length)
            {
                throw new DataLengthException("input buffer too short");
            }

            // Save the ciphertext before decrypting. When in and out are the same array, the
            // decrypt overwrites it and the next block would chain from plaintext.
            System.arraycopy(in, inOff, nextFeedback, 0, this.blockSize);

            length = cipher.processBlock(in, inOff, out, outOff);

            for (int i = 0; i < this.blockSize; i++)
            {
                out[outOff + i] ^= feedback[i];
            }

            // Swap instead of copying. The old chaining array becomes scratch space for the next
            // block.
            byte[] tmp = feedback;
            feedback = nextFeedback;
            nextFeedback = tmp;
        }

        return length;
    }

    /**
     * Initialise the cipher and, possibly, the initialisation vector (IV).
     *
     * @param encrypting if true the cipher is initialised for
     *  encryption, if false for decryption.
     * @param params the key and other data required by the cipher.
     * @exception IllegalArgumentException if the params argument is
     * inappropriate.
     */
    @Override
    public final void init(
        boolean         encrypting,
        Parameters    params)
    {
        // Kept so that a re-init without a key can refuse to change direction, because the
        // underlying cipher stays keyed for the old one.
        boolean oldEncrypting = this.encrypting;

        this.encrypting = encrypting;

        if (params instanceof ParametersWithIV)
        {
            ParametersWithIV ivParam = (ParametersWithIV)params;
            byte[]  iv = ivParam.getIV();

            if (iv.length != blockSize)
            {
                throw new IllegalArgumentException("initialisation vector must be the same length as block size");
            }

            // Copied, so later changes to the parameter's array do not alter this IV.
            System.arraycopy(iv, 0, this.iv, 0, iv.length);

            // Restart the chain from the new IV before any key change.
            reset();

            // if null it's an IV changed only.
            if (ivParam.getParameters() != null)
            {
                cipher.init(encrypting, ivParam.getParameters());
            } 
            else if (oldEncrypting != encrypting)
            {
                throw new IllegalArgumentException("cannot change encrypting state without providing key.");
            }
        } 
        else
        {
            reset();

            // if it's null, key is to be reused.
            if (params != null)
            {
                cipher.init(encrypting, params);
            } 
            else if (oldEncrypting != encrypting)
            {
                throw new IllegalArgumentException("cannot change encrypting state without providing key.");
            }
        }
    }

    /**
     * reset the chaining vector back to the IV and reset the underlying
     * cipher.
     */
    @Override
    public final void reset()
    {
        // Chaining restarts from the IV, and the saved ciphertext is zeroed.
        System.arraycopy(iv, 0, feedback, 0, iv.length);
        for (int i = 0; i < nextFeedback.length; i++) {
            nextFeedback[i] = 0;
        }

        cipher.reset();
    }
}
