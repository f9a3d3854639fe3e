package a.a.a;

import android.support.v4.content.Parameters;

/**
 * A message authentication code. init(params) keys it, reset() starts a new message, the update
 * calls feed it, and doFinal(out, outOff) writes the code and starts over.
 */
public interface Mac
{
    void init(Parameters params);

    void reset();

    /**
     * The size of the code in bytes.
     */
    int getMacSize();

    void update(byte in);

    void update(byte[] in, int inOff, int len);

    int doFinal(byte[] out, int outOff);
}
