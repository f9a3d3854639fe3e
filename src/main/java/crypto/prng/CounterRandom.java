package crypto.prng;

import app.core.crypto.ByteSink;

public class CounterRandom
{
    /**
     * The key is re-derived whenever the block counter reaches a multiple of this value.
     */
    private static long reseedInterval   = 10;

    private long    counter, keyCounter;
    private byte[]  key, output;
    private ByteSink   engine;

    public CounterRandom(ByteSink engine)
    {
        this.engine = engine;

        key = new byte[32];
        keyCounter = 1;

        output = new byte[32];
        counter = 1;
    }

    /**
     * Each block digests the counter, the previous output and the key. On every tenth counter step
     * the key is also rolled with keyCounter.
     */
    private void generateBlock()
    {
        writeLong(counter++);

        update(output);
        update(key);

        finish(output);

        if (counter % reseedInterval == 0)
        {
            update(key);
            writeLong(keyCounter++);
            finish(key);
        }
    }

    private void writeLong(
        long n)
    {
        // Eight bytes, least significant first.
        for (int i = 0; i != 8; i++)
        {
            engine.write((byte)n);
            n >>>= 8;
        }
    }

    private void update(
        byte[]  input)
    {
        engine.update(input, 0, input.length);
    }

    private void finish(
        byte[]  output)
    {
        engine.doFinal(output, 0);
    }
    public final void reseed(
        byte[]  strengthenedSeed)
    {
        // Locked so that engine updates from reseed and nextBytes never interleave.
        synchronized (this)
        {
            update(strengthenedSeed);
            update(key);
            finish(key);
        }
    }


    public final void nextBytes(
        byte[]  b)
    {
        int len = b.length;

        synchronized (this)
        {
            // A fresh block is drawn on every call and leftovers are discarded: 40 bytes take two
            // blocks and drop 24.
            generateBlock();

            int outputOff = 0;

            for (int i = 0; i != len; i++)
            {

                if (outputOff == output.length)
                {
                    generateBlock();
                    outputOff = 0;
                }

                b[i] = output[outputOff++];
            }
        }
    }

  
}
