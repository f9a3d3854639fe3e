package android.support.v4.content;

/**
 * Marker for parameter objects: cipher keys and ivs, and the api model's values.
 */
public interface Parameters {
}
