/*
 * An empty interface; implementers take on no methods.
 */
package com.quaralia.ejs.view.webview;

public interface WebViewCallback {
}
