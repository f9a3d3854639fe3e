package crypto.padding;

import app.core.crypto.BlockCipher;
import app.core.crypto.BufferedBlockCipher;
import app.core.crypto.DataLengthException;
import app.core.crypto.OutputLengthException;
import crypto.params.NullKeyParameters;

import android.support.v4.content.Parameters;

/**
 * a buffered block cipher that uses block buffering.
 */
public final class PaddedBlockCipher
    extends BufferedBlockCipher
{
    private Pkcs7Padding padding;

    /**
     * Create a buffered block cipher with padding.
     *
     * @param cipher the underlying block cipher this buffering object wraps.
     * @param padding the padding applied to the last block.
     */
    public PaddedBlockCipher(
        BlockCipher        cipher,
        Pkcs7Padding padding)
    {
        this.cipher = cipher;
        this.padding = padding;
        // One block is held back in buffer, and bufOff counts its filled bytes.
        buffer = new byte[cipher.getBlockSize()];
        bufOff = 0;
    }

    /**
     * return the minimum size of the output buffer required for an update 
     * plus a doFinal with an input of len bytes.
     *
     * @param len the length of the input.
     * @return the space required to accommodate a call to update and doFinal
     * with len bytes of input.
     */
    @Override
    public final int getUpdateOutputSize(
        int len)
    {
        // Only whole blocks are emitted, and a full final block is kept for doFinal. With block 16
        // and bufOff 0, len 32 gives 16 and len 40 gives 32.
        int total       = len + bufOff;
        int leftOver    = total % buffer.length;

        return leftOver == 0 ? total - buffer.length : total - leftOver;
    }

    /**
     * return the size of the output buffer required for an update plus a
     * doFinal with an input of len bytes.
     *
     * @param len the length of the input.
     * @return the space required to accommodate a call to update and doFinal
     * with len bytes of input.
     */
    @Override
    public final int getOutputSize(
        int len)
    {
        // Encrypting always adds padding, so aligned input grows by a block: 32 bytes with block
        // 16 need 48. Unaligned totals round up, for example 20 to 32.
        int total       = len + bufOff;
        int leftOver    = total % buffer.length;
        
        if (leftOver == 0)
        {
            return encrypting ? total + buffer.length : total;
        }
        
        return total - leftOver + buffer.length;
    }

    /**
     * initialise the cipher.
     *
     * @param forEncryption if true the cipher is initialised for
     *  encryption, if false for decryption.
     * @param params the key and other data required by the cipher.
     */
    @Override
    public final void init(
        boolean         forEncryption,
        Parameters    params)
    {
        this.encrypting = forEncryption;

        reset();
        
        // The underlying cipher gets null params. A CbcBlockCipher beneath then keeps its key and
        // only restarts its chain.
        if (params instanceof NullKeyParameters)
        {
            cipher.init(forEncryption, null);
        }
        else
        {
            cipher.init(forEncryption, params);
        }
    }

    /**
     * process an array of bytes, producing output if necessary.
     *
     * @param in the input byte array.
     * @param inOff the offset at which the input data starts.
     * @param len the number of bytes to be copied out of the input array.
     * @param out the space for any output that might be produced.
     * @param outOff not used; output is always written from offset 0.
     * @return the number of output bytes copied to out.
     * @exception OutputLengthException if there isn't enough space in out.
     */
    @Override
    public final int processBytes(
        byte[]  in,
        int     inOff,
        int     len,
        byte[]  out,
        int     outOff)
    {
        if (len < 0)
        {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }

        int blockSize   = getBlockSize();
        int length      = getUpdateOutputSize(len);

        if (length > 0)
        {
            // Only out.length is checked because outOff is ignored and output always starts at
            // index 0.
            if (length > out.length)
            {
                throw new OutputLengthException("output buffer too short");
            }
        }

        int resultLen = 0;
        int gapLen = buffer.length - bufOff;

        // Strictly greater: input that exactly fills the buffer stays buffered, so doFinal always
        // has a last block to pad or unpad.
        if (len > gapLen)
        {
            System.arraycopy(in, inOff, buffer, bufOff, gapLen);

            resultLen += cipher.processBlock(buffer, 0, out, 0);

            bufOff = 0;
            len -= gapLen;
            inOff += gapLen;

            // Same rule here: the last full block is held back for doFinal.
            while (len > buffer.length)
            {
                resultLen += cipher.processBlock(in, inOff, out, resultLen);

                len -= blockSize;
                inOff += blockSize;
            }
        }

        System.arraycopy(in, inOff, buffer, bufOff, len);

        bufOff += len;

        return resultLen;
    }

    /**
     * Process the last block in the buffer.
     *
     * @param out the array the block currently being held is copied into.
     * @param outOff not used; output is always written from offset 0.
     * @return the number of output bytes copied to out.
     * @exception OutputLengthException if there is insufficient space in out for
     * the output.
     * @exception DataLengthException if the input is not block size aligned.
     * @exception InvalidCipherPaddingException if the padding is incorrect.
     */
    @Override
    public final int doFinal(
        byte[]  out,
        int     outOff)
    
    {
        int blockSize = cipher.getBlockSize();
        int resultLen = 0;

        if (encrypting)
        {
            // A full buffered block is written first and the padding then takes a whole extra
            // block, so out must hold two blocks.
            if (bufOff == blockSize)
            {
                if ((2 * blockSize) > out.length)
                {
                    reset();
                    
                    throw new OutputLengthException("output buffer too short");
                }

                resultLen = cipher.processBlock(buffer, 0, out, 0);
                bufOff = 0;
            }

            // Fills buffer from bufOff to its end with the pad length.
            padding.addPadding(buffer, bufOff);

            resultLen += cipher.processBlock(buffer, 0, out, resultLen);

            reset();
        }
        else
        {
            if (bufOff == blockSize)
            {
            	// Decrypted in place in buffer, then the pad length is subtracted. For example, 16
            	// bytes ending in four bytes of 4 copy 12 bytes to out.
            	resultLen= cipher.processBlock(buffer, 0, buffer, 0);
                bufOff = 0;
                
                try
                {
                    resultLen -= padding.removePadding(buffer);

                    System.arraycopy(buffer, 0, out, 0, resultLen);
                }
                finally
                {
                    // Runs even when the padding is rejected, so the cipher is reset after a
                    // failure too.
                    reset();
                }
            }
            else
            {
                // Decryption requires exactly one full block buffered at the end.
                reset();

                throw new DataLengthException("last block incomplete in decryption");
            }
        }

        return resultLen;
    }

  
}
