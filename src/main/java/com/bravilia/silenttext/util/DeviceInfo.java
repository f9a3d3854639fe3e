/*
 * Returns the device manufacturer string from the platform's Build class.
 */
package com.bravilia.silenttext.util;

import android.os.Build;

public final class DeviceInfo {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
