/*
 * Non-instantiable holder of one string resource id constant.
 */
package com.quaralia.oppo;

/**
 * Oppo推送的资源
 */
public final class R$string {

    private R$string() {
    }

    public static final int system_default_channel = 0x7f100207;

}
