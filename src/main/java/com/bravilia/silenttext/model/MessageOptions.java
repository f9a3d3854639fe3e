package com.bravilia.silenttext.model;

/**
 * The per-message settings added to an outgoing message's JSON.
 */
public final class MessageOptions {

    private final boolean shredEnabled;
    private final long shredAfter;
    private final boolean locationEnabled;

    /**
     * @param shredAfter seconds until the message is shredded.
     */
    public MessageOptions(boolean shredEnabled, long shredAfter, boolean locationEnabled) {
        this.shredEnabled = shredEnabled;
        this.shredAfter = shredAfter;
        this.locationEnabled = locationEnabled;
    }

    public boolean isShredEnabled() {
        return shredEnabled;
    }

    public long getShredAfter() {
        return shredAfter;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }
}
