/*
 * Supplies the application's display name by asking the application object reached from the given
 * context.
 */
package com.bravilia.silenttext.util;

import android.content.Context;

import com.bravilia.silenttext.application.SilentTextApplication;

public final class AppNameProvider implements InfoProvider {

    @Override
    public CharSequence getText(Context ctx) {
        return SilentTextApplication.from(ctx).getAppName();
    }

}
