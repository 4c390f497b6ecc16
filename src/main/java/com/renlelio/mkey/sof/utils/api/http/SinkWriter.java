/*
 * Wraps a package-visible BufferedSink; close and flush do nothing and leave the sink untouched.
 */
package com.renlelio.mkey.sof.utils.api.http;

import okio.BufferedSink;
import java.io.Closeable;
import java.io.Flushable;

public final class SinkWriter implements Closeable, Flushable {

  BufferedSink sink;

  @Override public void close() {
  }

  @Override public void flush() {
  }
}
