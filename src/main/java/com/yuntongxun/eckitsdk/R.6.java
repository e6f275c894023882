package com.yuntongxun.eckitsdk;

public final class R {
    public static final class plurals {
        public static final int tab_desc_unread = 2131623936;
        public static final int tab_name_site_desc = 2131623937;
        public static final int notification_fmt_multi_msg_and_one_talker = 2131623939;
        public static final int notification_fmt_multi_msg_and_talker = 2131623938;
    }

    public static final class menu {
        public static final int main = 2131689472;
    }

    public static final class layout {

        public static final int base_search = 2130903100;

        public static final int comm_popup_menu = 2130903101;
        public static final int comm_popup_menu_item = 2130903102;

        // 会话列表
        public static final int ytx_conversation = 2130903216;
        public static final int ytx_conversation_item = 2130903217;
        public static final int ytx_layout_conversationlist_activity = 2130903230;

        public static final int group_profile = 2130903120;

        public static final int ytx_layout_grouplist_activity = 2130903231;

        // 聊天
        public static final int ytx_chatting_item_file_from = 2130903203;
        public static final int ytx_chatting_item_file_to = 2130903204;
        public static final int ytx_chatting_item_from = 2130903205;
        public static final int ytx_chatting_item_from_picture = 2130903206;
        public static final int ytx_chatting_item_from_voice = 2130903207;
        public static final int ytx_chatting_item_system = 2130903208;
        public static final int ytx_chatting_item_to = 2130903209;
        public static final int ytx_chatting_item_to_picture = 2130903210;
        public static final int ytx_chatting_item_to_voice = 2130903211;

        public static final int activity_new_group = 2130903067;
        public static final int activity_photo = 2130903071;
        public static final int activity_search_group = 2130903081;
        public static final int activity_album = 2130903040;
        public static final int activity_content = 2130903047;
        public static final int activity_image = 2130903057;
        public static final int activity_main = 2130903060;

        public static final int grid_album = 2130903117;

        public static final int grid_photo = 2130903118;
        public static final int group_item = 2130903119;
        public static final int groups_activity = 2130903121;
        public static final int apply_group_activity = 2130903099;
        public static final int detaillist_item = 2130903103;
        public static final int dialog_select = 2130903110;
        public static final int dialog_info = 2130903107;
        public static final int dialog_edit = 2130903105;

        public static final int view_pager = 2130903184;
        public static final int view_tab = 2130903187;
        public static final int view_icon = 2130903178;
        public static final int view_number = 2130903183;
        public static final int view_header = 2130903177;

        public static final int xlistview_header = 2130903191;
        public static final int xlistview_footer = 2130903190;

        public static final int dialog_pb = 2130903109;
        public static final int dialog_down = 2130903104;
        public static final int dialog_list = 2130903108;

        public static final int tab_loading_area = 2130903171;
        public static final int search_group_result_item = 2130903170;

        public static final int page_image = 2130903166;

        public static final int ytx_ccp_activity = 2130903195;
        public static final int ytx_ccp_chatting_footer2 = 2130903196;
        public static final int ytx_ccp_fragment = 2130903197;
        public static final int ytx_ccp_smile_panel = 2130903198;
        public static final int ytx_ccppage_control_image = 2130903199;

        public static final int ytx_loading_view = 2130903233;
        public static final int ytx_image_grallery_container = 2130903225;
        public static final int ytx_slide_image = 2130903236;
        public static final int ytx_chatting_activity = 2130903200;
        public static final int ytx_chatting_item_avatar_from = 2130903201;
        public static final int ytx_chatting_item_avatar_to = 2130903202;
        public static final int ytx_ec_title_view_base = 2130903218;
        public static final int ytx_chatting_list_header = 2130903212;
        public static final int ytx_emoji_item = 2130903219;

        //common
        public static final int ytx_common_dialog_generic = 2130903213;
        public static final int ytx_common_loading_diloag = 2130903214;
        public static final int ytx_common_view_top_bar = 2130903215;

        //app panel
        public static final int ytx_app_panel = 2130903194;
        public static final int ytx_app_grid_item = 2130903193;
        public static final int ytx_app_grid = 2130903192;

        // file
        public static final int ytx_file_explorer_item = 2130903221;
        public static final int ytx_file_explorer = 2130903220;

        public static final int ytx_image_grallery_fragment = 2130903226;
        // image preview
        public static final int ytx_image_preview_activity = 2130903227;

        public static final int ec_call_control_layout = 2130903111;
        public static final int ec_call_head_layout = 2130903112;
        public static final int ec_call_interface = 2130903113;
        public static final int ec_video_call_in = 2130903115;
        public static final int ec_video_call_out = 2130903116;
        public static final int ec_video_call = 2130903114;

        public static final int head_common = 2130903122;

        // 系统通知
        public static final int ytx_include_message_newmask = 2130903229;
        public static final int ytx_group_notice_activity = 2130903222;
        public static final int ytx_group_notice_list_item = 2130903224;

        //对话框--列表样式
        public static final int ytx_include_dialog_simplelist = 2130903228;
        public static final int ytx_listitem_dialog = 2130903232;

        // 群组
        public static final int ytx_group_notice_item = 2130903223;

        //net work view
        public static final int ytx_net_warn_item = 2130903235;

        public static final int ytx_main_top_bar = 2130903234;
        
        public static final int ytx_voice_rcd_hint_window2 = 2130903237;

    }

    public static final class string {

        public static final int app_name_inner = 2131230957;

        public static final int menu_item_group_count = 2131231090;

        public static final int main_group = 2131230963;
        public static final int app_conmusicate;
        public static final int app_file;

        public static final int chatroom_room_exit_room_tip = 2131231183;

        public static final int mute = 2131231232;
        public static final int kick = 2131231233;

        public static final int app_panel_file;
        public static final int app_copy_ok;
        public static final int chatting_send = 2131230739;

        public static final int cancle_dial_mode = 2131231113;
        public static final int common_dial = 2131231117;
        public static final int input_filter = 2131231112;

        public static final int ec_app_title_chatroom = 2131231129;
        public static final int ec_app_err_disconnect_server_tip;
        public static final int main_title_select_account = 2131230985;
        public static final int edit_appkey = 2131230834;
        public static final int delete_contact = 2131230903;
        public static final int fmt_update_info = 2131231109;
        public static final int fmt_delcontactmsg_confirm = 2131230883;
        public static final int group_list;
        public static final int contact_none = 2131230979;

        public static final int camera_switch_front;
        public static final int mainui_menu_sms = 2131231203;
        public static final int clear_chat;
        public static final int login_prompt_mobile = 2131231012;
        public static final int input_psw_length = 2131231020;

        public static final int enterprise_contact_empty = 2131231102;
        public static final int app_title_chatroom_create = 2131231159;

        public static final int create_chatroom_posting = 2131231000;

        public static final int current_meeting_voice = 2131231174;
        public static final int current_meeting_tips = 2131231175;
        public static final int ec_call_number_error;

        public static final int mainui_menu_addnewcontact = 2131231202;
        public static final int app_new = 2131230748;

        public static final int fmt_time_length;

        public static final int app_clear;

        public static final int edit_serverip = 2131230832;

        public static final int app_panel_pic;
        public static final int loading_press;

        public static final int dialog_btn_cancel;

        public static final int main_sending = 2131230759;
        public static final int main_delete;

        public static final int contact_conversation = 2131230978;
        public static final int group_count = 2131230774;
        public static final int group_apply_btn = 2131230785;
        public static final int errormsg_server;

        public static final int clear_msg_success;
        public static final int create_group_posting;
        public static final int app_copy_menu = 2131230852;
        public static final int invite_wating_replay;
        public static final int app_panel_tackpic;
        public static final int input_mobile_error = 2131230857;
        public static final int contact_contactDetail = 2131230976;
        public static final int confirm_dialog_edittext_hint = 2131230726;
        public static final int find_friends_by_other = 2131231091;
        public static final int find_friends_by_other_way = 2131230898;
        public static final int hint_search_selectcontact = 2131231234;
        public static final int contact_call_records = 2131230977;
        public static final int edit_group_notice_save = 2131231017;
        public static final int login_login = 2131230923;
        public static final int app_name;
        public static final int clear_system_notice = 2131230775;
        public static final int app_pic;

        public static final int login_posting_submit;
        public static final int login_prompt_ip = 2131230823;
        public static final int enterprise_count = 2131231084;

        public static final int app_download_finish = 2131231111;
        public static final int ec_voip_call_fail_not_online_only_call;
        public static final int group_exit_posting = 2131230927;
        public static final int input_psw_String = 2131231021;
        public static final int login_title_activity = 2131230827;
        public static final int chatroom_room_exit_room = 2131231182;
        public static final int main_title = 2131230961;
        public static final int dialog_ok_skip = 2131230768;
        public static final int conv_msg_sending;
        public static final int init_posting = 2131230809;
        public static final int enterprise_group_empty = 2131231103;
        public static final int contact_default_type = 2131231093;
        public static final int cancel_download = 2131231106;
        public static final int main_empty_notice = 2131230732;

        public static final int login_prompt_appkey = 2131230825;
        public static final int chat_footer_smiley_btn = 2131230741;
        public static final int load_enterprise_posting = 2131231010;
        public static final int fmt_delcontact_confirm = 2131230904;
        public static final int login_regist = 2131230972;
        public static final int address_enteprise_title = 2131231079;
        public static final int app_sms = 2131230900;
        public static final int group_apply_reason = 2131230784;
        public static final int app_server_config_error_tips = 2131230959;
        public static final int mobile_list_empty = 2131230829;
        public static final int dailog_button_dissmiss_chatroom = 2131231169;
        public static final int chatfooter_cancel_rcd_release;
        public static final int group_remove_member_posting = 2131230928;
        public static final int edit_contact = 2131230902;
        public static final int menu_item_call = 2131231209;
        public static final int dial_continue_title = 2131231126;
        public static final int allow_other_add = 2131231094;
        public static final int hello_world = 2131230722;
        public static final int avatar_desc = 2131230733;
        public static final int address_group_card_empty_tip = 2131230992;
        public static final int chat_footer_switch_mode_voice_btn;
        public static final int copyright = 2131231011;
        public static final int enterprise_at_metting = 2131231086;
        public static final int app_button_create = 2131230934;
        public static final int mobile_contact = 2131230828;
        public static final int chatfooter_cancel_rcd;
        public static final int main_conversation_longclick_markRead = 2131231213;
        public static final int ec_voip_calling_finish;
        public static final int entrance_chat_tips = 2131230975;
        public static final int group_invite_reason = 2131230783;
        public static final int enterprise_audio_conference = 2131231087;
        public static final int action_settings = 2131230721;
        public static final int login_prompt_nickname = 2131231016;
        public static final int group_title_name = 2131230773;
        public static final int fmt_route_phone = 2131231189;
        public static final int dialog_title_dissmiss_chatroom = 2131231167;
        public static final int download_failed = 2131230999;
        public static final int back_dial_mode = 2131231116;
        public static final int chat_footer_app_btn = 2131230740;
        public static final int main_empty_conversation = 2131230730;
        public static final int chatfooter_too_short = 2131230747;
        public static final int login_prompt_mobile_hint = 2131231013;
        public static final int app_panel_p2pvideo = 2131230752;
        public static final int enterprise_all_contacts_count = 2131231083;
        public static final int imgdownload_hdimg_download_tip = 2131230797;
        public static final int dialog_message_be_dissmiss_chatroom = 2131231171;
        public static final int net_warning = 2131231125;
        public static final int edit_add_contact_chat = 2131230872;
        public static final int network_dial_number_format = 2131231120;
        public static final int main_empty_group = 2131230908;
        public static final int new_msg_mute_notify = 2131230912;
        public static final int main_contact = 2131230962;
        public static final int dialog_message_dissmiss_chatroom = 2131231168;
        public static final int current_network_unreachable = 2131230956;
        public static final int app_title_create_new_group;
        public static final int iknow = 2131231123;
        public static final int dial_dialog_deleSingleCall_boday = 2131230873;
        public static final int enterprise_architecture = 2131231080;
        public static final int app_copyright = 2131231064;
        public static final int app_update = 2131230762;
        public static final int connect_server_error;
        public static final int chatting_resend_content;
        public static final int dialog_btn_confim;
        public static final int get_update_information_failed = 2131230997;
        public static final int news_notify = 2131230905;
        public static final int enterprise_all_contacts = 2131231082;
        public static final int edit_group_name = 2131230835;
        public static final int miui_font_family = 2131230725;
        public static final int new_update_version = 2131231023;
        public static final int media_ejected;
        public static final int direct_dial_mode = 2131231115;
        public static final int back_dial_dialog_body = 2131231122;
        public static final int no_support_sip = 2131231128;
        public static final int fmt_confirm_dismiss_group = 2131231008;
        public static final int edit_token = 2131230833;
        public static final int app_panel_call = 2131230754;
        public static final int logout_menu_exit_hint = 2131231005;
        public static final int media_no_memory;
        public static final int imgdownload_fail_or_cleaned = 2131230796;
        public static final int fmt_confirm_quit_group = 2131231009;
        public static final int login_prompt_token = 2131230826;

        public static final int address_history_group_card = 2131230991;
        public static final int address_select_group_card = 2131230993;
        public static final int app_create = 2131231160;
        public static final int app_delete_tips;
        public static final int app_download_update_package = 2131231107;
        public static final int app_downloading = 2131231105;
        public static final int app_login_auto = 2131230724;
        public static final int app_music = 2131230799;
        public static final int app_panel_talkroom = 2131230753;
        public static final int app_server_config = 2131230723;
        public static final int app_server_view = 2131230958;
        public static final int app_set = 2131230938;
        public static final int app_test_message = 2131231024;
        public static final int app_tip;
        public static final int app_title_image_preview;
        public static final int app_title_notice;
        public static final int app_title_right_button = 2131231198;
        public static final int app_title_right_button_pull_down = 2131231161;
        public static final int app_title_right_button_pull_down_1 = 2131231162;
        public static final int app_title_search_group = 2131230936;
        public static final int app_title_setting_persioninfo = 2131230937;
        public static final int app_title_switch = 2131230910;
        public static final int app_vedio_meeting = 2131230966;
        public static final int app_video;
        public static final int app_voice;
        public static final int app_voice_meeting = 2131230965;
        public static final int camera_switch_back;
        public static final int cancel = 2131231201;
        public static final int chat_footer_switch_mode_btn = 2131230742;
        public static final int chat_footer_switch_mode_keybord_btn;
        public static final int chatfooter_presstorcd = 2131230738;
        public static final int chatfooter_releasetofinish = 2131230737;
        public static final int chatroom_forbid_speak_message = 2131231181;
        public static final int chatroom_permission_mute = 2131231193;
        public static final int chatroom_permission_mute_revert = 2131231194;
        public static final int chatroom_permission_remove = 2131231192;
        public static final int chatting_empty_message_cant_be_sent;
        public static final int chatting_resend_title;
        public static final int common_enter_activity;
        public static final int connecting_server = 2131230813;
        public static final int demo_current_version = 2131231022;
        public static final int dialog_message_be_kick_chatroom = 2131231173;
        public static final int dialog_message_chatroom_auth_reason = 2131231149;
        public static final int dialog_ok_button;
        public static final int dialog_title_alert;
        public static final int dialog_title_auth = 2131231148;
        public static final int dialog_title_be_dissmiss_chatroom = 2131231170;
        public static final int dialog_title_be_kick_chatroom = 2131231172;
        public static final int dialog_title_invite = 2131231197;
        public static final int dialog_title_summary = 2131231196;
        public static final int direct_dial_dialog_body = 2131231127;
        public static final int download_the_update = 2131230998;
        public static final int ec_app_title_inter_phone = 2131231130;
        public static final int ec_empty_inter_phone = 2131231131;
        public static final int ec_empty_voice_meeting = 2131231132;
        public static final int ec_meeting_not_exist;
        public static final int ec_meeting_pass_error;
        public static final int ec_str_join_speaking = 2131231138;
        public static final int ec_str_top_notice_tips_invite = 2131231133;
        public static final int ec_str_voice_room_bottom1 = 2131231134;
        public static final int ec_str_voice_room_bottom2 = 2131231135;
        public static final int ec_str_voice_room_bottom3 = 2131231136;
        public static final int ec_str_voice_room_bottom4 = 2131231137;
        public static final int ec_voip_call_auth_failed;
        public static final int ec_voip_call_back_success;
        public static final int ec_voip_call_connect;
        public static final int ec_voip_call_connecting_server;
        public static final int ec_voip_call_error;
        public static final int ec_voip_call_fail;
        public static final int ec_voip_call_fail_connection_failed_auth;
        public static final int ec_voip_call_fail_no_pay_account;
        public static final int ec_voip_call_fail_not_find_appid;
        public static final int ec_voip_calling_busy;
        public static final int ec_voip_calling_no_answer;
        public static final int ec_voip_calling_notfound;
        public static final int ec_voip_calling_refuse;
        public static final int ec_voip_calling_timeout;
        public static final int ec_voip_calling_wait;
        public static final int edit_add_contacts = 2131230837;
        public static final int edit_group_notice = 2131230836;
        public static final int enterprise_architecture_count = 2131231081;
        public static final int enterprise_video_conference = 2131231088;
        public static final int fmt_delcontactmsg_confirm_group = 2131230853;
        public static final int fmt_route_speaker = 2131231190;
        public static final int fmt_update = 2131231108;
        public static final int free_dial_mode = 2131231114;
        public static final int imgdownload_fail;
        public static final int invite_join_group_posting;
        public static final int login_account_hint = 2131230967;
        public static final int login_password_hint = 2131230756;
        public static final int login_posting = 2131230808;
        public static final int login_prompt_invitecode = 2131231014;
        public static final int login_prompt_invitecode_tips = 2131231015;
        public static final int login_prompt_port = 2131230824;
        public static final int login_submit = 2131230973;
        public static final int login_yuntongxun = 2131230971;
        public static final int logout_menu_logout_hint = 2131231003;
        public static final int logout_menu_more = 2131230729;
        public static final int main_conversation_longclick_setUnRead = 2131231214;
        public static final int main_empty_search_group = 2131230731;
        public static final int main_plus_chat = 2131230980;
        public static final int main_plus_chatroom = 2131230982;
        public static final int main_plus_groupchat = 2131230981;
        public static final int main_plus_settings = 2131230984;
        public static final int main_plus_videoroom = 2131230983;
        public static final int meeting_member_mgr_title = 2131231195;
        public static final int meeting_voice_room_error = 2131231147;
        public static final int member_empty_meeting = 2131231191;
        public static final int menu_del;
        public static final int menu_item_add_contact = 2131231211;
        public static final int menu_item_del_record = 2131231212;
        public static final int menu_item_mygroup = 2131230897;
        public static final int menu_item_mygroup_count = 2131231089;
        public static final int menu_item_view_contact = 2131231210;
        public static final int new_msg_notify = 2131230913;
        public static final int not_updated_yet = 2131230819;
    }
}
