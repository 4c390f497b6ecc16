package com.renlelio.mkey.sof.utils.api.http;

import java.io.IOException;
import okhttp3.Request;

public interface Exchange {

  boolean isActive();

  Request readRequest() throws IOException;

  /**
   * Sets the callback that receives the outcome of this exchange.
   */
  void setCallback(Callback callback);
  
  /**
   * Declares no members.
   */
  interface Marker {}
}
