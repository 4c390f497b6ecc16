/*
 * Gives each layout name a fixed int id, so other code can name a layout by a compile-time
 * constant instead of a string; the class holds nothing but these constants.
 */
package com.quaralia.app;

/**
 * Every field is a static final int set from a constant, so Java copies the number straight into
 * any class that reads it when that class is compiled. If a value changes here and a reader is not
 * recompiled, the reader keeps the old number and will look up a different layout, or none. The
 * class is final and has no methods, so callers only ever read its fields.
 */
public final class R$layout {
    /**
     * Values start at 0x7f0b0000 and rise by exactly one per field, in name order, up to
     * 0x7f0b00cd on the last field. That gives 206 entries with no gaps and no duplicates. All of
     * them share the upper half 0x7f0b, and R$menu uses 0x7f0c, so no layout id can equal a menu
     * id.
     */
    public static final int __picker_activity_photo_pager = 0x7f0b0000;
    public static final int __picker_activity_photo_picker = 0x7f0b0001;
    public static final int __picker_fragment_photo_picker = 0x7f0b0002;
    public static final int __picker_item_directory = 0x7f0b0003;
    public static final int __picker_item_photo = 0x7f0b0004;
    public static final int __picker_picker_fragment_image_pager = 0x7f0b0005;
    public static final int __picker_picker_item_pager = 0x7f0b0006;
    public static final int __picker_toolbar = 0x7f0b0007;
    /**
     * The eight __picker_ names come first because the underscore (0x5F) sorts before any
     * lowercase letter. So abc_action_bar_title_item, the first abc_ name, is the ninth entry with
     * value 0x7f0b0008, and the abc_ run continues to 0x7f0b0022.
     */
    public static final int abc_action_bar_title_item = 0x7f0b0008;
    public static final int abc_action_bar_up_container = 0x7f0b0009;
    public static final int abc_action_bar_view_list_nav_layout = 0x7f0b000a;
    public static final int abc_action_menu_item_layout = 0x7f0b000b;
    public static final int abc_action_menu_layout = 0x7f0b000c;
    public static final int abc_action_mode_bar = 0x7f0b000d;
    public static final int abc_action_mode_close_item_material = 0x7f0b000e;
    public static final int abc_activity_chooser_view = 0x7f0b000f;
    public static final int abc_activity_chooser_view_list_item = 0x7f0b0010;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0b0011;
    public static final int abc_alert_dialog_material = 0x7f0b0012;
    public static final int abc_alert_dialog_title_material = 0x7f0b0013;
    public static final int abc_dialog_title_material = 0x7f0b0014;
    public static final int abc_expanded_menu_layout = 0x7f0b0015;
    public static final int abc_list_menu_item_checkbox = 0x7f0b0016;
    public static final int abc_list_menu_item_icon = 0x7f0b0017;
    public static final int abc_list_menu_item_layout = 0x7f0b0018;
    public static final int abc_list_menu_item_radio = 0x7f0b0019;
    public static final int abc_popup_menu_header_item_layout = 0x7f0b001a;
    public static final int abc_popup_menu_item_layout = 0x7f0b001b;
    public static final int abc_screen_content_include = 0x7f0b001c;
    public static final int abc_screen_simple = 0x7f0b001d;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0b001e;
    public static final int abc_screen_toolbar = 0x7f0b001f;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0020;
    public static final int abc_search_view = 0x7f0b0021;
    public static final int abc_select_dialog_material = 0x7f0b0022;
    /**
     * A new name that sorts between abc_select_dialog_material and activity_endisable_service
     * would take 0x7f0b0023, and every later value would move up by one. Any number copied
     * elsewhere as a literal, rather than read from these fields, would then point at the wrong
     * layout.
     */
    public static final int activity_endisable_service = 0x7f0b0023;
    public static final int activity_logs = 0x7f0b0024;
    public static final int activity_matisse = 0x7f0b0025;
    public static final int activity_media_preview = 0x7f0b0026;
    public static final int activity_preview = 0x7f0b0027;
    public static final int album_list_item = 0x7f0b0028;
    public static final int design_bottom_navigation_item = 0x7f0b0029;
    public static final int design_bottom_sheet_dialog = 0x7f0b002a;
    public static final int design_layout_snackbar = 0x7f0b002b;
    public static final int design_layout_snackbar_include = 0x7f0b002c;
    public static final int design_layout_tab_icon = 0x7f0b002d;
    public static final int design_layout_tab_text = 0x7f0b002e;
    public static final int design_menu_item_action_area = 0x7f0b002f;
    public static final int design_navigation_item = 0x7f0b0030;
    public static final int design_navigation_item_header = 0x7f0b0031;
    public static final int design_navigation_item_separator = 0x7f0b0032;
    public static final int design_navigation_item_subheader = 0x7f0b0033;
    public static final int design_navigation_menu = 0x7f0b0034;
    public static final int design_navigation_menu_item = 0x7f0b0035;
    public static final int design_text_input_password_icon = 0x7f0b0036;
    /**
     * Worked check: 0x37 is 55, so ejs_fragment is the 56th entry. That count matches the 55
     * fields above it, which confirms the run has no gaps up to here.
     */
    public static final int ejs_fragment = 0x7f0b0037;
    public static final int fragment_media_selection = 0x7f0b0038;
    public static final int fragment_preview_item = 0x7f0b0039;
    /**
     * The frm_ names run from 0x7f0b003a to 0x7f0b0066, which is 0x66 − 0x3a + 1 = 45 entries in
     * one unbroken block.
     */
    public static final int frm_base = 0x7f0b003a;
    public static final int frm_card_flat_view = 0x7f0b003b;
    public static final int frm_card_float_view = 0x7f0b003c;
    public static final int frm_common_search_activity = 0x7f0b003d;
    public static final int frm_create_gesture_activity = 0x7f0b003e;
    public static final int frm_dialog = 0x7f0b003f;
    public static final int frm_edit_dialog = 0x7f0b0040;
    public static final int frm_filechoose_app_adapter = 0x7f0b0041;
    public static final int frm_filechoose_app_fragment = 0x7f0b0042;
    public static final int frm_filechoose_local_fragment = 0x7f0b0043;
    public static final int frm_filechoose_selected_layout = 0x7f0b0044;
    public static final int frm_finger_login_activity = 0x7f0b0045;
    public static final int frm_gesture_login_activity = 0x7f0b0046;
    public static final int frm_gridpoplayout = 0x7f0b0047;
    public static final int frm_image_dialog = 0x7f0b0048;
    public static final int frm_imagetext_dialog = 0x7f0b0049;
    public static final int frm_keyboard_containor_layout = 0x7f0b004a;
    public static final int frm_keyboard_preview_layout = 0x7f0b004b;
    public static final int frm_list_activity = 0x7f0b004c;
    public static final int frm_list_pop_adapter = 0x7f0b004d;
    public static final int frm_loading_dialog = 0x7f0b004e;
    public static final int frm_localfilechoose_activity = 0x7f0b004f;
    public static final int frm_localfilelist_activity = 0x7f0b0050;
    public static final int frm_localfilelist_adapter = 0x7f0b0051;
    public static final int frm_movie_recorder_view = 0x7f0b0052;
    /**
     * Names are ordered character by character, not by the number they contain. A name ending in
     * style10 would sort between style1 and style2 and shift style2 and everything after it.
     */
    public static final int frm_nb_style1 = 0x7f0b0053;
    public static final int frm_nb_style2 = 0x7f0b0054;
    public static final int frm_password_dialog = 0x7f0b0055;
    public static final int frm_popup = 0x7f0b0056;
    public static final int frm_popup_actionsheet_menu = 0x7f0b0057;
    public static final int frm_preview_activity = 0x7f0b0058;
    public static final int frm_preview_item_pager = 0x7f0b0059;
    public static final int frm_progress_dialog = 0x7f0b005a;
    public static final int frm_progress_hud = 0x7f0b005b;
    public static final int frm_prompt = 0x7f0b005c;
    public static final int frm_record_activity = 0x7f0b005d;
    public static final int frm_scan_activity = 0x7f0b005e;
    /**
     * frm_search_record_view comes before frm_searchbar because, after the shared "frm_search",
     * '_' (0x5F) sorts before 'b' (0x62).
     */
    public static final int frm_search_record_view = 0x7f0b005f;
    public static final int frm_searchbar = 0x7f0b0060;
    public static final int frm_select_adapter = 0x7f0b0061;
    public static final int frm_sendto_layout = 0x7f0b0062;
    public static final int frm_shoot_activity = 0x7f0b0063;
    public static final int frm_simple_adapter = 0x7f0b0064;
    public static final int frm_status = 0x7f0b0065;
    public static final int frm_switch_set_activity = 0x7f0b0066;
    public static final int hms_download_progress = 0x7f0b0067;
    public static final int layout_floatview = 0x7f0b0068;
    public static final int layout_log_item = 0x7f0b0069;
    public static final int layout_spinner_item = 0x7f0b006a;
    public static final int layout_spinner_item_dropdown = 0x7f0b006b;
    public static final int media_grid_content = 0x7f0b006c;
    public static final int media_grid_item = 0x7f0b006d;
    /**
     * These four names have no separators and are used exactly as written. appalysuccess sorts
     * ahead of dialoglayout because 'a' comes before 'd', so the four run 0x7f0b006e to
     * 0x7f0b0071.
     */
    public static final int mobileshieldappalysuccessactivity = 0x7f0b006e;
    public static final int mobileshielddialoglayout = 0x7f0b006f;
    public static final int mobileshieldsmscodeactivity = 0x7f0b0070;
    public static final int mobileshieldstartapplyactivity = 0x7f0b0071;
    /**
     * The notification_ names hold 15 consecutive values, 0x7f0b0072 to 0x7f0b0080. The block
     * crosses from 0x7f to 0x80 in the low byte, and since the count is plain int addition, the
     * carry needs no special handling.
     */
    public static final int notification_action = 0x7f0b0072;
    public static final int notification_action_tombstone = 0x7f0b0073;
    public static final int notification_media_action = 0x7f0b0074;
    public static final int notification_media_cancel_action = 0x7f0b0075;
    public static final int notification_template_big_media = 0x7f0b0076;
    public static final int notification_template_big_media_custom = 0x7f0b0077;
    public static final int notification_template_big_media_narrow = 0x7f0b0078;
    public static final int notification_template_big_media_narrow_custom = 0x7f0b0079;
    public static final int notification_template_custom_big = 0x7f0b007a;
    public static final int notification_template_icon_group = 0x7f0b007b;
    public static final int notification_template_lines_media = 0x7f0b007c;
    public static final int notification_template_media = 0x7f0b007d;
    public static final int notification_template_media_custom = 0x7f0b007e;
    public static final int notification_template_part_chronometer = 0x7f0b007f;
    public static final int notification_template_part_time = 0x7f0b0080;
    public static final int photo_capture_item = 0x7f0b0081;
    public static final int pull_to_refresh_header_horizontal = 0x7f0b0082;
    public static final int pull_to_refresh_header_vertical = 0x7f0b0083;
    public static final int push_expandable_big_image_notification = 0x7f0b0084;
    public static final int push_expandable_big_text_notification = 0x7f0b0085;
    public static final int push_pure_pic_notification = 0x7f0b0086;
    /**
     * The three select_dialog_ entries differ only after "select_dialog_". They are ordered item,
     * multichoice, singlechoice, giving 0x7f0b0087, 0x7f0b0088 and 0x7f0b0089.
     */
    public static final int select_dialog_item_material = 0x7f0b0087;
    public static final int select_dialog_multichoice_material = 0x7f0b0088;
    public static final int select_dialog_singlechoice_material = 0x7f0b0089;
    public static final int support_simple_spinner_dropdown_item = 0x7f0b008a;
    public static final int tooltip = 0x7f0b008b;
    public static final int upsdk_app_dl_progress_dialog = 0x7f0b008c;
    public static final int upsdk_ota_update_view = 0x7f0b008d;
    /**
     * The wpl_ names form the largest block, 0x7f0b008e to 0x7f0b00c8. That is 0xc8 − 0x8e + 1 =
     * 59 entries.
     */
    public static final int wpl_about_activity = 0x7f0b008e;
    public static final int wpl_card_item_adapter = 0x7f0b008f;
    public static final int wpl_changedpwd_activity = 0x7f0b0090;
    public static final int wpl_chatdevice_fragment = 0x7f0b0091;
    public static final int wpl_chatgroup_fragment = 0x7f0b0092;
    public static final int wpl_choose_bottom = 0x7f0b0093;
    public static final int wpl_choose_group_activity = 0x7f0b0094;
    public static final int wpl_choose_order_activity = 0x7f0b0095;
    public static final int wpl_choose_order_adapter = 0x7f0b0096;
    public static final int wpl_choose_organization_activity = 0x7f0b0097;
    public static final int wpl_choose_ou_adapter = 0x7f0b0098;
    public static final int wpl_choose_person_activity = 0x7f0b0099;
    public static final int wpl_choose_person_adapter = 0x7f0b009a;
    public static final int wpl_choose_person_search_activity = 0x7f0b009b;
    public static final int wpl_choose_selected_ou_adapter = 0x7f0b009c;
    public static final int wpl_comingcallset_activity = 0x7f0b009d;
    public static final int wpl_config_activity = 0x7f0b009e;
    public static final int wpl_contact_detail_activity = 0x7f0b009f;
    public static final int wpl_contact_fragment = 0x7f0b00a0;
    public static final int wpl_download_activity = 0x7f0b00a1;
    public static final int wpl_edit_activity = 0x7f0b00a2;
    public static final int wpl_edit_card_activity = 0x7f0b00a3;
    public static final int wpl_edit_card_adapter = 0x7f0b00a4;
    public static final int wpl_feedback_activity = 0x7f0b00a5;
    public static final int wpl_filemanage_activity = 0x7f0b00a6;
    public static final int wpl_filemanage_adapter = 0x7f0b00a7;
    public static final int wpl_group_fragment = 0x7f0b00a8;
    public static final int wpl_intro_activity = 0x7f0b00a9;
    public static final int wpl_login_activity = 0x7f0b00aa;
    public static final int wpl_main_activity = 0x7f0b00ab;
    public static final int wpl_main_contact_fragment = 0x7f0b00ac;
    public static final int wpl_maintab_adapter = 0x7f0b00ad;
    public static final int wpl_message_adapter = 0x7f0b00ae;
    public static final int wpl_message_fragment = 0x7f0b00af;
    public static final int wpl_messagehistory_activity = 0x7f0b00b0;
    public static final int wpl_messagehistory_adapter = 0x7f0b00b1;
    public static final int wpl_messageset_activity = 0x7f0b00b2;
    public static final int wpl_messagetype_adapter = 0x7f0b00b3;
    public static final int wpl_module_adapter = 0x7f0b00b4;
    public static final int wpl_module_card = 0x7f0b00b5;
    public static final int wpl_module_fragment = 0x7f0b00b6;
    public static final int wpl_module_slogan = 0x7f0b00b7;
    public static final int wpl_modulemanage_activity = 0x7f0b00b8;
    public static final int wpl_notificationset_activity = 0x7f0b00b9;
    public static final int wpl_parent_ou_adapter = 0x7f0b00ba;
    public static final int wpl_personal_fragment = 0x7f0b00bb;
    public static final int wpl_personalinfo_activity = 0x7f0b00bc;
    public static final int wpl_search_activity = 0x7f0b00bd;
    public static final int wpl_searchmodule_adapter = 0x7f0b00be;
    public static final int wpl_securityset_activity = 0x7f0b00bf;
    public static final int wpl_setting_activity = 0x7f0b00c0;
    public static final int wpl_signin_activity = 0x7f0b00c1;
    public static final int wpl_signin_adapter = 0x7f0b00c2;
    public static final int wpl_signin_image_dialog = 0x7f0b00c3;
    public static final int wpl_switch_set_activity = 0x7f0b00c4;
    /**
     * wpl_text_photo_adapter and wpl_text_simple_adapter sort before wpl_textinfo_adapter because
     * '_' comes before 'i'. Adding a name with the prefix wpl_text_ would therefore shift the two
     * textinfo entries.
     */
    public static final int wpl_text_photo_adapter = 0x7f0b00c5;
    public static final int wpl_text_simple_adapter = 0x7f0b00c6;
    public static final int wpl_textinfo_adapter = 0x7f0b00c7;
    public static final int wpl_textinfo_signline_adapter = 0x7f0b00c8;
    /**
     * The three z-prefixed names without an underscore sort by their own letters: zbinit before
     * zbtop because 'i' < 't', then ztb after both because 't' > 'b'.
     */
    public static final int zbinitactivity = 0x7f0b00c9;
    public static final int zbtopcenterlayout = 0x7f0b00ca;
    public static final int ztb_secretdialog = 0x7f0b00cb;
    /**
     * The two zxing_ names end the table, and zxing_capture holds the highest value, 0x7f0b00cd. A
     * new name sorting after it would simply take 0x7f0b00ce without changing any existing value.
     */
    public static final int zxing_barcode_scanner = 0x7f0b00cc;
    public static final int zxing_capture = 0x7f0b00cd;
}
