package android.support.v4.app;

/**
 * Unchecked failure: a response that carried no data, or a TLS context that could not be set up.
 */
public class e extends RuntimeException {

	public e() {
	}

	public e(Throwable cause) {
		super(cause);
	}
}
