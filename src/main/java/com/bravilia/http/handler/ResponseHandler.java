package com.bravilia.http.handler;

import app.json.JsonValue;

/**
 * Reads the JSON tree of a response; data is null when the response carried none.
 */
public interface ResponseHandler {
  void readResponse(JsonValue data);
}
