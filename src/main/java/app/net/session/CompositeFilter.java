/*
 * Combines several element providers into one. A packet matches when any member matches.
 * Extraction asks the matching members, in insertion order, for the first result that is neither
 * null nor itself a packet, and otherwise hands back the packet unchanged. Members can be given at
 * construction or appended later, and null additions are skipped.
 */
package app.net.session;

import app.util.xml.ElementProvider;
import app.util.xml.Packet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CompositeFilter extends ElementProvider {
	private final List filters;

	public CompositeFilter(ElementProvider... elementProviders) {
		// Copies the varargs into a growable list so addFilter can append to it.
		this.filters = new ArrayList<ElementProvider>(Arrays.asList(elementProviders));
	}

	public final void addFilter(ElementProvider elementProvider) {
		if (elementProvider != null ) {
			this.filters.add(elementProvider);
		}
	}

	@Override
	public final boolean matches(Packet packet) {
		// With no members, matches is false and extract returns the packet.
		for (ElementProvider elementProvider : (List<ElementProvider>) this.filters) {
			if (elementProvider.matches(packet)) {
				return true;
			}
		}
		
    	return false;
	}

	@Override
	public final Object extract(Packet packet) {
        // Falls back to the packet itself unless a matching filter yields something that is not a packet
        Object object = packet;
        for (ElementProvider elementProvider : (List<ElementProvider>) this.filters) {
        	if (!elementProvider.matches(packet)) {
        		continue;
        	}
        	Object extracted = elementProvider.extract(packet);
        	if (extracted != null && !(extracted instanceof Packet)) {
        		object = extracted;
        		break;
        	}
        }

        return object;
	}

}
