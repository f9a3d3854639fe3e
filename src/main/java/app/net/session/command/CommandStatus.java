package app.net.session.command;

import java.util.Locale;

/**
 * A presence type, written as the protocol's text.
 */
public enum CommandStatus
{
	UNAVAILABLE, SUBSCRIBE, SUBSCRIBED, UNSUBSCRIBE, UNSUBSCRIBED, PROBE, ERROR;

	/**
	 * Null for a missing or unknown type.
	 */
	public static CommandStatus parseStatus(final String text)
	{
		for (final CommandStatus status : values())
		{
			if (status.toString().equals(text))
			{
				return status;
			}
		}

		return null;
	}

	@Override
	public final String toString()
	{
		return name().toLowerCase(Locale.US);
	}
}
