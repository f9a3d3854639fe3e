package a.a.a;

import android.support.v4.content.c;

/**
 * A message authentication code. a(params) keys it, b() starts a new message, the a(byte) and
 * a(byte[], int, int) calls feed it, and a(out, outOff) writes the code and starts over.
 */
public interface h_2
{
    void a(c params);

    void b();

    /**
     * The size of the code in bytes.
     */
    int a();

    void a(byte in);

    void a(byte[] in, int inOff, int len);

    int a(byte[] out, int outOff);
}
