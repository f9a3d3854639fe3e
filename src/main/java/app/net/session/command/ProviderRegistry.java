/*
 * Builds the root element provider for incoming XML on first use and caches it. Each registered
 * module gives a filter, or null, for four chains: top-level elements, iq payloads, stream
 * elements and presence payloads. The stream and stanza providers are then added to the top-level
 * chain after the module filters. They receive the stream element chain and the iq and presence
 * payload chains.
 */
package app.net.session.command;

import app.util.xml.ElementProvider;
import app.net.session.CompositeFilter;
import app.net.session.FilterSource;
import app.net.session.state.StreamManagement;
import app.net.session.state.StreamProvider;
import app.xmpp.bind.BindProvider;
import app.xmpp.disco.CapsProvider;
import xmpp.bind.SessionIqProvider;
import xmpp.ping.PingIqProvider;
import xmpp.push.PushIqProvider;
import xmpp.sasl.SaslModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProviderRegistry
{
	/**
	 * Null until the first getProviders call builds it; later calls return the same object.
	 */
	private static ElementProvider cachedProvider;
	private final List providers;

	/**
	 * Called here with no arguments; sources are added afterward through addProviders.
	 */
	private ProviderRegistry(final FilterSource... providers)
	{
		this.providers = new ArrayList();
		addProviders(providers);
	}

	public static ElementProvider getProviders()
	{
		if (cachedProvider == null)
		{
			final ProviderRegistry registry = new ProviderRegistry();
			registry.addProviders(new SaslModule());
			registry.addProviders(new BindProvider());
			registry.addProviders(new PingIqProvider());
			registry.addProviders(new SessionIqProvider());
			registry.addProviders(new CapsProvider());
			registry.addProviders(new StreamManagement());
			registry.addProviders(new PushIqProvider());
			// Registration order sets the order in which each source's filters are added to every
			// chain.
			registry.addProviders(new ErrorProvider());
			final CompositeFilter topLevel = new CompositeFilter();
			final CompositeFilter iqPayload = new CompositeFilter();
			final CompositeFilter streamElement = new CompositeFilter();
			final CompositeFilter presencePayload = new CompositeFilter();
			// Each source feeds four chains: top level, iq payloads, stream elements and presence payloads
			for (final FilterSource source : (List<FilterSource>) registry.providers)
			{
				// Sources return null for chains they take no part in, and those nulls are passed
				// to addFilter as they are.
				topLevel.addFilter(source.topLevelFilter());
				iqPayload.addFilter(source.iqPayloadFilter());
				streamElement.addFilter(source.streamElementFilter());
				presencePayload.addFilter(source.presencePayloadFilter());
			}

			// The stream and stanza parsers go after the modules' top-level filters. They consume
			// the stream element chain, and the iq and presence payload chains.
			topLevel.addFilter(new StreamProvider(streamElement));
			topLevel.addFilter(new StanzaProvider(iqPayload, presencePayload));
			cachedProvider = topLevel;
		}

		return cachedProvider;
	}

	private ProviderRegistry addProviders(final FilterSource... providers)
	{
		this.providers.addAll(Arrays.asList(providers));
		return this;
	}
}
