/*
 * Five int constants, one per named xml entry, holding the consecutive values 2131951616 to
 * 2131951620 in name order.
 */
package com.quaralia.ui;

public final class R$xml {
   public static final int __picker_provider_paths = 2131951616;
   public static final int keyboard_letter = 2131951617;
   public static final int keyboard_num = 2131951618;
   public static final int keyboard_symbol = 2131951619;
   public static final int provider_paths = 2131951620;

   private R$xml() {
   }
}
