/*
 * Maps position numbers to expiration lengths in seconds and turns a chosen position into
 * user-facing text. Values are stored through setSeconds, which DefaultExpirationTable calls for
 * positions 0 to 17. Lookups by position feed formatExpiration, which builds a deadline from the
 * current time and hands it to the relative-date formatter.
 */
package com.bravilia.silenttext.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.SparseArray;

import com.bravilia.silenttext.R;

public class ExpirationTable {
    public static final ExpirationTable DEFAULT = new DefaultExpirationTable();

    /**
     * Reads position 7 of the default table, which is six hours.
     */
    public static long getDefaultExpiry() {
        return DEFAULT.getSeconds(7);
    }

    private final SparseArray expirations = new SparseArray();

    /**
     * Scans stored values in order and returns the first match's index; when nothing matches it
     * returns 7, the default position, instead of a not-found marker.
     */
    public final int indexOfValue(long expiry) {
        int i = 0;
        while (true) {
            if (i >= this.expirations.size()) {
                i = 7;
                break;
            } else if (((Long) this.expirations.valueAt(i)).longValue() == expiry) {
                break;
            } else {
                i++;
            }
        }
        return i;
    }

    /**
     * Builds the message shown for a position: zero or negative lengths give the no-expiration
     * string, and anything else is placed into the messages_expire string.
     */
    public final String formatExpiration(Context context, int expirationPosition) {
        // Converts seconds to milliseconds so the deadline can be added to
        // System.currentTimeMillis().
        long expiry = getSeconds(expirationPosition) * 1000;

        if (expiry <= 0) {
            return context.getResources().getString(R.string.no_expiration);
        }

        long now = System.currentTimeMillis();
        long deadline = now + expiry;

        return context.getResources().getString(R.string.messages_expire, formatRelativeExpDate(now, deadline));
    }

    public final long getSeconds(int expirationPosition) {
        // The position must have been set, because a missing entry yields null and unboxing it
        // throws NullPointerException.
        return (Long) expirations.get(expirationPosition);
    }

    public final void setSeconds(int expirationPosition, long value) {
        expirations.put(expirationPosition, value);
    }

    public final int size() {
        return expirations.size();
    }

    /**
     * Picks the largest whole unit: 14 days is 1,209,600 seconds, divided by one week gives "in 2
     * weeks"; 90 days gives "in 3 months"; 365 days gives "in 1 year".
     */
    private static CharSequence formatRelativeExpDate(long now, long deadline) {
        long distance = (deadline - now) / 1000L;
        CharSequence result;

        // Exactly one day is special-cased; other spans under a week go to DateUtils with
        // one-second resolution.
        if (distance == 24 * 60 * 60) {
            result = "in 1 day";
        }
        else if (distance >= 365 * 24 * 60 * 60) {
            distance /= 365 * 24 * 60 * 60;
            result =  "in " + distance + pluralize(distance, " year");
        }
        else if (distance >= 30 * 24 * 60 * 60) {
            distance /= 30 * 24 * 60 * 60;
            result = "in " + distance + pluralize(distance, " month");
        }
        else if (distance >= 7 * 24 * 60 * 60) {
            distance /= 7 * 24 * 60 * 60;
            result = "in " + distance + pluralize(distance, " week");
        }
        else {
            result = DateUtils.getRelativeTimeSpanString(deadline, now, 1000 );
        }
        return result;
    }

    private static CharSequence pluralize(long quantity, CharSequence singular) {
        CharSequence result;

        if (quantity == 1) {
            result = singular;
        }
        else {
            result = singular + "s";
        }
        return result;
    }
}
