/*
 * Exposes a single integer count and declares no other behaviour.
 */
package com.quaralia.app.c;

public interface CountProvider {
    int getCount();
}
