package app.json;

public final class IllegalJsonStateException extends IllegalStateException {

    public IllegalJsonStateException(
    		byte character,
        String state)
    {
        // The message names the offending byte and the parser state it arrived in.
        super("illegal character '" + (char) character + "' for state " + state);
    }
}
