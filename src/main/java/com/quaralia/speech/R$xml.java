/*
 * Holds the single int constant __picker_provider_paths in a class that cannot be instantiated.
 */
package com.quaralia.speech;

public final class R$xml {

    public static final int __picker_provider_paths = 2131951616;
    private R$xml() {
        super();
    }
}
