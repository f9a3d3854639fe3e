/*
 * Receives each element read from the stream, or the failure that ended reading.
 */
package app.net.session;

public interface Callback {
    public void onResult(Object result);

    public void onError(Throwable error);
}
