/*
 * Single-method callback handing back an int state or result code.
 */
package com.quaralia.vivo;

public interface IntResultCallback {
    
    public void onResult(int result);
    
}
