package com.bravilia.api.response;

import app.json.JsonValue;

import android.support.v4.a.Utils;
import android.support.v4.app.ClientException;

import com.bravilia.http.handler.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides an {@link ResponseHandler} implementation that can deal with server responses containing a
 * JSON objects in the "people" array. This data is interpreted and read accordingly.
 */
public final class PeopleResponseHandler implements ResponseHandler {

    /**
     * Once {@link #readResponse(JsonValue)} was called, this field contains
     * the people parsed from the response data.
     */
    public List people;

    /**
     * Sole constructor.
     */
    public PeopleResponseHandler() {
    }

    /**
     * Processes the given response data. Extracts the people objects from the JSON object contained in the processed data.
     * 
     * @param data response data to process. Is read into a {@link List}.
     * 
     * @throws ClientException if {@code data} is null.
     */
    @Override
    public void readResponse(final JsonValue data) {

        if (data == null) {
            throw new ClientException();
        }

        // A missing "people" member yields an empty list, never null.
        final JsonValue entries = data.get("people");
        final List result = new ArrayList();
        if (entries != null) {
            Utils.readContacts(entries, result);
        }
        // Each call replaces people with a fresh list, so results from earlier responses are not
        // kept.
        people = result;
    }
}
