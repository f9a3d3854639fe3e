package android.support.v4.app;

/**
 * Unchecked failure: a response that carried no data, or a TLS context that could not be set up.
 */
public class ClientException extends RuntimeException {

	public ClientException() {
	}

	public ClientException(Throwable cause) {
		super(cause);
	}
}
