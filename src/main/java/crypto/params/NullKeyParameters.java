package crypto.params;

/**
 * Marker parameters: the padded cipher initialises its underlying
 * cipher with null parameters when given these.
 */
public final class NullKeyParameters
    implements android.support.v4.content.Parameters
{

}
