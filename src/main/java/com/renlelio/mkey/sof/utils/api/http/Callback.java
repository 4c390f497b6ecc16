package com.renlelio.mkey.sof.utils.api.http;

import java.io.IOException;
import okhttp3.Request;

/**
 * Receives the outcome of an {@link Exchange}.
 */
public interface Callback {

  /**
   * Gets the IOException that ended the exchange.
   */
  void onFailure(Exchange exchange, IOException e);

  /**
   * Unlike onFailure, this may itself throw IOException.
   */
  void onResponse(Exchange exchange, Request request) throws IOException;
}
