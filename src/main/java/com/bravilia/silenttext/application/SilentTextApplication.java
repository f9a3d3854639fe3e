package com.bravilia.silenttext.application;

import android.app.Application;
import android.content.Context;

/**
 * The application object named in the manifest.
 */
public class SilentTextApplication extends Application {

    public static SilentTextApplication from(Context context) {
        return (SilentTextApplication) context.getApplicationContext();
    }

    /**
     * The label the manifest gives the application.
     */
    public CharSequence getAppName() {
        return getApplicationInfo().loadLabel(getPackageManager());
    }
}
