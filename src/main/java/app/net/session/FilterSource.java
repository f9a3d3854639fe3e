/*
 * Supplies separate element providers for top-level stanzas, IQ payloads, stream elements and
 * presence payloads.
 */
package app.net.session;

import app.util.xml.ElementProvider;

public interface FilterSource {
	public ElementProvider topLevelFilter();
	public ElementProvider iqPayloadFilter();
	public ElementProvider streamElementFilter();
	public ElementProvider presencePayloadFilter();
}
