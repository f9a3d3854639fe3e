package app.core.crypto;

import java.io.IOException;

/**
 * The padding of a decrypted last block is wrong. An IOException, so it travels through the
 * stream read paths of the file cache like a MAC failure.
 */
public class InvalidCipherPaddingException
    extends IOException
{
    public InvalidCipherPaddingException(String message)
    {
        super(message);
    }
}
