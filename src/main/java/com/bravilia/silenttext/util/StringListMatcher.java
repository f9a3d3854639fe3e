package com.bravilia.silenttext.util;

import android.support.v4.a.Utils;

public class StringListMatcher {

    public StringListMatcher(String[] manufacturers, String[] models) {
        this.manufacturers = manufacturers;
        this.models = models;
    }

    /**
     * Either match suffices: the manufacturer against manufacturers, or the model against
     * models.
     */
    public boolean matches(String manufacturerName, String modelName) {
        return Utils.isOneOf(manufacturerName, manufacturers)
                || Utils.isOneOf(modelName, models);
    }

    private final String[] manufacturers;

    private final String[] models;
}
