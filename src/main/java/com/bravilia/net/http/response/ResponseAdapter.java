package com.bravilia.net.http.response;

import app.json.JsonReader;
import app.json.JsonTreeBuilder;

import com.bravilia.http.Response;
import com.bravilia.http.client.error.RequestException;
import com.bravilia.http.handler.ResponseHandler;
import com.bravilia.net.http.callback.ResponseCallback;

import java.io.IOException;

/**
 * Parses the response body as JSON, whatever its code, and hands the tree to the handler. A
 * response without a body gives the handler null.
 */
public final class ResponseAdapter implements ResponseCallback {
  private final ResponseHandler handler;

  public ResponseAdapter(final ResponseHandler handler) {
    super();

    this.handler = handler;
  }

  @Override public final void onResponse(final Response response) {
    final JsonTreeBuilder tree;

    tree = new JsonTreeBuilder();
    try {
      JsonReader.parse(response.getBodyStream(), tree);

    } catch (final IOException ex) {
      throw new RequestException(ex);
    }

    handler.readResponse(tree.build());
  }
}
