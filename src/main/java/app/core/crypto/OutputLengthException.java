package app.core.crypto;

/**
 * The output buffer is too short for the result.
 */
public class OutputLengthException
    extends DataLengthException
{
    public OutputLengthException(String message)
    {
        super(message);
    }
}
