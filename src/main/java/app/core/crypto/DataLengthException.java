package app.core.crypto;

/**
 * Input or output buffers too short for the data. Unchecked, so cipher calls declare nothing.
 */
public class DataLengthException
    extends RuntimeException
{
    public DataLengthException(String message)
    {
        super(message);
    }
}
