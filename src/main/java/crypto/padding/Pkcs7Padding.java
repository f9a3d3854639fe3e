package crypto.padding;

import app.core.crypto.InvalidCipherPaddingException;

/**
 * A padder that adds PKCS7/PKCS5 padding to a block.
 */
public class Pkcs7Padding
{
    public int    removePadding(
        byte[]  in)
    
    {
    	try {
	        // Read unsigned. A valid count runs from 1 to in.length; for example, a block ending
	        // 03 03 03 gives 3.
	        int count = in[in.length - 1] & 0xff;
	
	        if (count > in.length || count == 0)
	        {
	            throw new InvalidCipherPaddingException("pad block corrupted");
	        }
	
	        for (int i = 1; i <= count; i++)
	        {
	            if (in[in.length - i] != count)
	            {
	                throw new InvalidCipherPaddingException("pad block corrupted");
	            }
	        }
	
	        return count;
    	}
    	 catch (Throwable e)
         {
             // Rethrows the exception unchanged without declaring it.
             throw sneakyThrow(e);
         }		
    
   
    }
    public int    addPadding(
        byte[]  in,
        int     off)
    {
        // Each pad byte holds the pad length: off 13 in a 16-byte block writes three bytes of 3.
        byte code = (byte)(in.length - off);

        while (off < in.length)
        {
            in[off] = code;
            off++;
        }

        return code;
    }
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }
}
