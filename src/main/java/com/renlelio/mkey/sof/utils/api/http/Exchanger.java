package com.renlelio.mkey.sof.utils.api.http;

import java.io.IOException;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Produces a response for a route and a request.
 */
public interface Exchanger {

  /** An exchanger that returns null for every request. */
  Exchanger NO_OP = new Exchanger() {
    // Always returns null, so callers must handle a missing response.
    @Override public Response exchange(Route exchange, Request request) {
      return null;
    }
  };

  Response exchange(Route exchange, Request request) throws IOException;
}
