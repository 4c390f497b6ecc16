/*
 * Holds two menu ids numbered from zero under 0x7f0c.
 */
package com.quaralia.app;

public final class R$menu {
    public static final int __picker_menu_picker = 0x7f0c0000;
    public static final int __picker_menu_preview = 0x7f0c0001;
}
