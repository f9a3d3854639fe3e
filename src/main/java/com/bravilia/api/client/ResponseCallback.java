/*
 * Response handler that only checks that a JSON reply arrived: a null value raises
 * ClientException, and any other value is accepted without being read.
 */
package com.bravilia.api.client;

import app.json.JsonValue;

import com.bravilia.http.handler.ResponseHandler;

final class ResponseCallback
        implements ResponseHandler
{

    /**
     * The service argument is not stored.
     */
    ResponseCallback(HttpCircleService service)
    {
    }

    @Override
    public final void readResponse(JsonValue value)
    {
        if(value == null)
        {
            throw new android.support.v4.app.ClientException();
        } else
        {
            return;
        }
    }
}
