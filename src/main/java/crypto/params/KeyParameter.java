package crypto.params;

public final class KeyParameter
    implements android.support.v4.content.Parameters
{
    private byte[]  key;

    /**
     * Base constructor.
     *
     * @param key the key required by the cipher.
     */
    public KeyParameter(
        byte[]  key)
    {
        this(key, 0, key.length);
    }
    private KeyParameter(
            byte[]  key,
            int     keyOff,
            int     keyLen)
        {
            // The key is copied here, so later changes to the caller's array do not affect it.
            this.key = new byte[keyLen];

            System.arraycopy(key, keyOff, this.key, 0, keyLen);
        }

    /**
     * Returns the internal array itself, so writes to it change the stored key.
     */
    public final byte[] getKey()
    {
        return key;
    }
}
