/*
 * Holds the single int constant zxing_beep in a class that cannot be instantiated.
 */
package com.quaralia.speech;

public final class R$raw {

    public static final int zxing_beep = 2131689472;
    private R$raw() {
        super();
    }
}
