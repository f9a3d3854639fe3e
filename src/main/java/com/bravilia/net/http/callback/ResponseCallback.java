package com.bravilia.net.http.callback;

import com.bravilia.http.Response;

/**
 * Receives the response of one request made through an HttpClient.
 */
public interface ResponseCallback {
  void onResponse(Response response);
}
