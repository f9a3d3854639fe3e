package crypto.params;

public final class ParametersWithIV
    implements android.support.v4.content.Parameters
{
    private android.support.v4.content.Parameters   parameters;
    private byte[]           iv;

    /**
     * parameters may be null; CbcBlockCipher then changes only the IV and keeps its key.
     */
    public ParametersWithIV(
        android.support.v4.content.Parameters  parameters,
        byte[]         iv)
    {
        this(parameters, iv, 0, iv.length);
    }
    private ParametersWithIV(
            android.support.v4.content.Parameters      parameters,
            byte[]         iv,
            int            ivOff,
            int            ivLen)
        {
            // The IV is copied at construction.
            this.iv = new byte[ivLen];
            this.parameters = parameters;

            System.arraycopy(iv, ivOff, this.iv, 0, ivLen);
        }

    /**
     * Returns the internal array, not a copy.
     */
    public final byte[] getIV()
    {
        return iv;
    }

    public final android.support.v4.content.Parameters getParameters()
    {
        return parameters;
    }
}
