/*
 * Fills the shared default table with eighteen expiration choices, from position 0 (zero seconds,
 * which ExpirationTable reports as no expiration) up to one year at position 17.
 */
package com.bravilia.silenttext.util;

final class DefaultExpirationTable extends ExpirationTable {
    public DefaultExpirationTable() {
        setSeconds(0, 0L);
        setSeconds(1, 60L);
        setSeconds(2, 5 * 60L);
        setSeconds(3, 15 * 60L);
        setSeconds(4, 30 * 60L);
        setSeconds(5, 60 * 60L);
        // Position 7 (six hours) is the value ExpirationTable uses as its default expiry and as
        // the fallback index for unknown values.
        setSeconds(6, 3 * 60 * 60L);
        setSeconds(7, 6 * 60 * 60L);
        setSeconds(8, 12 * 60 * 60L);
        setSeconds(9, 24 * 60 * 60L);
        setSeconds(10, 2 * 24 * 60 * 60L);
        setSeconds(11, 4 * 24 * 60 * 60L);
        setSeconds(12, 7 * 24 * 60 * 60L);
        setSeconds(13, 14 * 24 * 60 * 60L);
        setSeconds(14, 30 * 24 * 60 * 60L);
        setSeconds(15, 90 * 24 * 60 * 60L);
        setSeconds(16, 180l * 24 * 60 * 60L);
        setSeconds(17, 365l * 24 * 60 * 60L);
    }

}
