/*
 * Integer constants, one per name, for strings about push registration, alias, account, topic
 * subscription, accept-time settings, pausing and resuming, and message arrival or clicks; callers
 * refer to them only by name.
 */
package com.quaralia.xiaomi;

public final class R$string {
    /**
     * The 32 values run consecutively, one apart, in the alphabetical order of their names.
     */
    public static final int xm_arrive_notification_message = 2131755602;
    public static final int xm_cancel = 2131755603;
    public static final int xm_click_notification_message = 2131755604;
    public static final int xm_end_time = 2131755605;
    public static final int xm_ok = 2131755606;
    public static final int xm_pause_push = 2131755607;
    public static final int xm_recv_passthrough_message = 2131755608;
    public static final int xm_register_fail = 2131755609;
    public static final int xm_register_success = 2131755610;
    public static final int xm_resume_push = 2131755611;
    public static final int xm_set_accept_time = 2131755612;
    public static final int xm_set_accept_time_fail = 2131755613;
    public static final int xm_set_accept_time_success = 2131755614;
    public static final int xm_set_account = 2131755615;
    public static final int xm_set_account_fail = 2131755616;
    public static final int xm_set_account_success = 2131755617;
    public static final int xm_set_alias = 2131755618;
    public static final int xm_set_alias_fail = 2131755619;
    public static final int xm_set_alias_success = 2131755620;
    public static final int xm_start_time = 2131755621;
    public static final int xm_subscribe_topic = 2131755622;
    public static final int xm_subscribe_topic_fail = 2131755623;
    public static final int xm_subscribe_topic_success = 2131755624;
    public static final int xm_unset_account = 2131755625;
    public static final int xm_unset_account_fail = 2131755626;
    public static final int xm_unset_account_success = 2131755627;
    public static final int xm_unset_alias = 2131755628;
    public static final int xm_unset_alias_fail = 2131755629;
    public static final int xm_unset_alias_success = 2131755630;
    public static final int xm_unsubscribe_topic = 2131755631;
    public static final int xm_unsubscribe_topic_fail = 2131755632;
    public static final int xm_unsubscribe_topic_success = 2131755633;
    
    /**
     * The private constructor keeps the class from being instantiated, so it serves only as a
     * holder of static constants.
     */
    private R$string() {
    }
}
