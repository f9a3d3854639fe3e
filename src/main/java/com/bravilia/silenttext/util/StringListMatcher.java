package com.bravilia.silenttext.util;

import android.support.v4.a.Utils;

public class StringListMatcher {

    public StringListMatcher(String[] models, String[] modelPatterns) {
        modelNames = models;
        this.modelPatterns = modelPatterns;
    }

    /**
     * Either match suffices: the manufacturer against modelNames, or the model against
     * modelPatterns.
     */
    public boolean matches(String manufacturerName, String modelName) {
        return Utils.isOneOf(manufacturerName, modelNames)
                || Utils.isOneOf(modelName, modelPatterns);
    }

    private final String[] modelNames;

    private final String[] modelPatterns;
}
