package com.bravilia.api.response;

import app.json.JsonValue;

import android.support.v4.app.JsonUtils;
import android.support.v4.app.ClientException;

import com.bravilia.http.handler.ResponseHandler;

/**
 * Provides an {@link ResponseHandler} implementation that interprets the received data as a JSON object and searches
 * for API key data, which is interpreted and read into an {@link CharSequence} representation.
 */
public final class ApiKeyResponseHandler implements ResponseHandler {

    /**
     * Holds the "error_msg" value from the last response. When it is non-null, readResponse has
     * thrown.
     */
    private CharSequence errorMessage;
    
    /**
     * The API key read from the response data.
     */
    public CharSequence apiKey;
    
    /**
     * Processes the given response data.
     * 
     * Extracts the API key stored in the JSON object contained in the payload data.
     * 
     * @param data response data to process. Is read into {@link #apiKey}.
     * 
     * @throws ClientException
     *             if {@code data} is null.
     * @throws RuntimeException
     *             if an error message was found in the JSON data.
     */
    @Override
    public void readResponse(final JsonValue data) {
        
        if (data == null) {
            throw new ClientException();
        }

        // Both keys are read before the error check, so apiKey is set from this response even when
        // the exception below is thrown.
        this.errorMessage = JsonUtils.getString(data, "error_msg");
        this.apiKey = JsonUtils.getString(data, "api_key");
        
        if (this.errorMessage != null) {
        	throw new RuntimeException(errorMessage.toString());
        }
    }
}
