package app.core.crypto;

/**
 * A digest: bytes go in, doFinal writes the result to out at outOff and starts over.
 */
public interface ByteSink
{
    void write(byte in);

    void update(byte[] in, int inOff, int len);

    int doFinal(byte[] out, int outOff);
}
