/*
 * Wraps another provider and passes its text through only when the device's manufacturer or model
 * matches the given StringListMatcher. Both parts are required at construction, and on a
 * non-matching device the result is null, as InfoProvider allows.
 */
package com.bravilia.silenttext.util;

import android.content.Context;
import android.os.Build;

public final class FilteredProvider implements InfoProvider {

    public FilteredProvider(final StringListMatcher filter, final InfoProvider underlying) {
        super();
        if (filter == null || underlying == null) {
            throw new IllegalArgumentException();
        }
        this.filter = filter;
        this.provider = underlying;
    }

    @Override
    public CharSequence getText(Context ctx) {
        // Falls back to Build.MODEL when no system property with this name is set.
        String model = System.getProperty("ro.product.model");
        if (model == null) {
            model = Build.MODEL;
        }
        return filter.matches(DeviceInfo.getManufacturer(), model) ? provider.getText(ctx) : null;
    }

    private final InfoProvider provider;

    private final StringListMatcher filter;
}
