package com.bravilia.silenttext.util;

import android.content.Context;

/**
 * One informational text field, computed on demand from a Context.
 */
public interface InfoProvider {

    /**
     * Provides the requested informational field's text.
     *
     * @param ctx the context
     *
     * @return the value of the entry, or {@code null} if none is available.
     */
    CharSequence getText(Context ctx);
}
