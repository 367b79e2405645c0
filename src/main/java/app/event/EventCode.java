/*
 * Enumerates tracked app events, each constant binding an int code to a string event name through
 * the single constructor at the end. Constants are grouped under screen or flow banners, but
 * neither the groups nor the codes inside them run in numeric order, so declaration order and
 * ordinal() say nothing about a code's value. No lookup from a code or a name back to a constant
 * is defined here. Callers hold a constant and read its two values through the public fields or
 * through getCode and getEventName. Several constants emit the same event name and differ only by
 * code.
 */
package app.event;

/**
 * Every constant passes an int code first and an event name second, which is the only constructor
 * signature available. values() returns the constants in the textual order below, so inserting a
 * constant anywhere shifts the ordinal of every constant after it.
 */
public enum EventCode {

    /**
     * PAGE and PAGE_HOME are the only constants with codes in the 3000xx range. Every other code
     * in the file lies in the 4xxxxx or 6xxxxx ranges, apart from 999998 and 999999 near the end.
     */
    PAGE(300001, "page"),
    PAGE_HOME(300002, "page_home"),

    // -------------------注册-------------------
    REGISTER_PHONE_VF_CODE_ERROR(400001, "register_phone_vf_code_error"),
    /**
     * Codes in this registration block climb from 400001 to 400030 with gaps at 400003, 400005 to
     * 400007, 400009 and 400010. Check any free number in this range against the whole file before
     * using it.
     */
    REGISTER_EMAIL_VF_CODE_ERROR(400002, "register_email_vf_code_error"),
    /**
     * The emitted name is register_error, not register_submit_error, so a search of logged events
     * by the constant's spelling will miss it.
     */
    REGISTER_SUBMIT_ERROR(400004, "register_error"),
    REGISTER_SELECT_COUNTRY(400008, "register_select_country"),
    REGISTER_BY_EMAIL(400011, "register_by_email"),
    REGISTER_BY_PHONE(400012, "register_by_phone"),
    REGISTER_EMAIL_SEND(400013, "register_send_email"),
    REGISTER_NEXT_ERROR(400014, "register_next_error"),
    /**
     * The forget-password next-step and rule errors, 400015 and 400017, share this registration
     * range. The other forget-password errors use 400201 to 400203 in the login block below.
     */
    FORGET_PASSWORD_NEXT_ERROR(400015, "forget_password_next_error"),
    REGISTER_RULE_NEXT_ERROR(400016, "register_rule_next_error"),
    FORGET_RULE_NEXT_ERROR(400017, "forget_rule_next_error"),
    REGISTER_MSG_INPUT(400018, "register_msg_input"),
    PHONE_REGISTER_CODE_SUCCESS(400019, "phone_register_code_success"),
    REGISTER_PAGE_CLOSE(400020, "register_page_close"),
    REGISTER_PHONE_CODE_PAGE_CLOSE(400021, "register_phone_code_page_close"),
    REGISTER_PHONE_RESEND_CODE(400022, "register_phone_resend_code"),
    PHONE_REGISTER_REQUEST_ERROR(400023, "phone_register_request_error"),
    EMAIL_REGISTER_REQUEST_ERROR(400024, "email_register_request_error"),
    EMAIL_REGISTER_CODE_SUCCESS(400025, "email_register_code_success"),
    REGISTER_EMAIL_CODE_PAGE_CLOSE(400026, "register_email_code_page_close"),
    REGISTER_EMAIL_RESEND_CODE(400027, "register_email_resend_code"),
    REGISTER_COUNTRY_NAME(400028, "register_country_name"),
    /**
     * LOGIN_COUNTRY_NAME takes 400029 inside the registration run rather than a code from the
     * 4001xx login run just below.
     */
    LOGIN_COUNTRY_NAME(400029, "login_country_name"),
    REGISTER_MSG_INPUT_EMAIL(400030, "register_msg_input_email"),

    // -------------------登录-------------------
    LOGIN_WECHAT_ERROR(400107, "login_wechat_error"),
    /**
     * More 4001xx login codes (400101, 400114, 400115 and 400118) are declared much further down
     * under the login page banner. Check both places before taking a new number in this range.
     */
    LOGIN_SELECT_COUNTRY(400108, "login_select_country"),
    LOGIN_LOGIN_CLICK(400109, "login_login_click"),
    LOGIN_THIRD_LOGIN(400113, "login_third_login"),
    /**
     * Forget-password verification and submit errors get 400201 to 400203 here, and 400209 follows
     * for the area-code error, all inside the login banner.
     */
    FORGET_PHONE_PASSWORD_VF_CODE_ERROR(400201, "forget_phone_password_vf_code_error"),
    FORGET_EMAIL_PASSWORD_VF_CODE_ERROR(400202, "forget_email_password_vf_code_error"),
    FORGET_PASSWORD_ERROR(400203, "forget_password_error"),
    LOGIN_GET_AREA_CODE_ERROR(400209, "login_get_area_code_error"),

    //    -------------------设备-------------------
    // 添加设备：wifi 蓝牙 ap 二维码 局域网
    START_ADD_DEV(601000, "start_add_dev"),
    /**
     * START_QE_ADD_DEV carries 601030. It is declared between 601000 and 601001, yet numerically
     * it sits with the later 60103x Wi-Fi steps, 601032 to 601036.
     */
    START_QE_ADD_DEV(601030, "start_qe_add_dev"),
    /**
     * START_WIFI_CONFIG (601001) is followed in code order by WIFI_CONFIG_SUCCESS (601002) and
     * WIFI_CONFIG_USER_CANCEL (601003). Those two are declared further down, after the QR-code
     * constants.
     */
    START_WIFI_CONFIG(601001, "start_wifi_config"),

    // 蓝牙
    START_BLUE_CONFIG(601101, "START_BLUE_CONFIG"),
    START_CONNECT_BLUE_DEV(601102, "start_connect_blue_dev"),
    START_SEND_WIFI_TO_BLUE_DEV(601106, "start_send_wifi_to_blue_dev"),
    DEV_REPLAY_RECEIVE_SENDED_DATA(601116, "dev_replay_receive_sended_data"),
    BLUE_CONFIG_SEARCH_DEV(601107, "blue_config_search_dev"),
    /**
     * The emitted name ends in _new while the constant name does not, so anything matching on the
     * string must use the suffixed form.
     */
    BLUE_CONFIG_GET_RANDOM_SUCCESS(601108, "blue_config_get_random_success_new"),
    BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS(601109, "blue_config_get_system_info_success"),
    CLICK_DEV_ICON(601110, "click_dev_icon"),
    CLICK_BLUE_DEV_SET_ROUTER_CONFIRM(601111, "click_blue_dev_set_router_confirm"),
    CLICK_BLUE_DEV_DEV_LIST(601112, "click_blue_dev_dev_list"),
    CLICK_SCAN_BLUE_DEV_POP_ITEM(601113, "click_scan_blue_dev_pop_item"),
    BLUE_DIALOG_SHOW(601116, "blue_dialog_show"),
    BLUE_DIALOG_CLICK_CANCEL(601117, "blue_dialog_click_cancel"),
    /**
     * BLUE_CONFIG_USER_CANCEL (601114) and BLUE_IS_OPEN (601115) are declared after 601117, so
     * this Bluetooth block is not in numeric order.
     */
    BLUE_CONFIG_USER_CANCEL(601114, "blue_config_user_cancel"),
    BLUE_IS_OPEN(601115, "blue_is_open"),

    /**
     * QR-code configuration uses 601401, 601402, 601404 and 601405 here. 601403 belongs to
     * START_LAN_ADD below, and 601400 belongs to QR_SYS_ADD_DEV_SUCCESS in the results block.
     */
    START_QRCODE_CONFIG(601401, "start_qrcode_config"),
    QRCODE_CONFIG_SUCCESS(601402, "qrcode_config_success"),
    START_4G_QRCODE_CONFIG(601404, "start_4g_qrcode_config"),
    QRCODE_4G_CONFIG_SUCCESS(601405, "qrcode_4g_config_success"),
    /**
     * START_LAN_ADD takes a code from the QR range, while the other LAN events use 601300, 601301
     * and 401301.
     */
    START_LAN_ADD(601403, "start_lan_add"),

    WIFI_CONFIG_SUCCESS(601002, "wifi_config_success"),
    WIFI_CONFIG_USER_CANCEL(601003, "wifi_config_user_cancel"),

    // wifi 配网阶段错误
    WIFI_CONFIG_TIMEOUT(401001, "wifi_config_timeout"),
    // 蓝牙配网过程中出现的异常
    BLUETOOTH_CONFIG_TIMEOUT(401130, "bluetooth_config_timeout"),
    /**
     * From here through the detailed Bluetooth steps, codes run from 401130 to 401147 without a
     * gap. The lower Bluetooth failures 401100 to 401106, and the reboot and cloud errors 401121
     * and 401122, are declared elsewhere in the file.
     */
    BLUE_CONNECT_FAILED(401131, "blue_connect_failed"),
    /**
     * This callback constant takes 401132 in the 4011xx block, while START_SEND_WIFI_TO_BLUE_DEV,
     * which shares its name stem, uses 601106.
     */
    START_SEND_WIFI_TO_BLUE_DEV_CALL_BACK(401132, "start_send_wifi_to_blue_dev_call_back"),
    BLUE_RECEIVE_WIFI_STATE_ERROR(401133, "blue_receive_wifi_state_error"),
    BLUE_RECEIVE_WIFI_DEV_INFO_ERROR(401134, "blue_receive_wifi_dev_info_error"),
    BLUE_RECEIVE_WIFI_DEV_INFO(401135, "blue_receive_wifi_dev_info"),
    BLUE_GET_RANDOM_ACCOUNT_PWD_SN_ERROR(401136, "blue_get_random_account_pwd_sn_error"),
    BLUE_CHANGE_RANDOM_ACCOUNT_PWD(401137, "blue_change_random_account_pwd"),
    BLUE_CHANGE_RANDOM_ACCOUNT_PWD_FAIL(401138, "blue_change_random_account_pwd_fail"),
    BLUE_GET_CLOUD_CRY_NUM(401139, "blue_get_cloud_cry_num"),
    BLUE_GET_CLOUD_CRY_NUM_FAIL(401140, "blue_get_cloud_cry_num_fail"),
    BLUETOOTH_SYS_ADD_DEV_FAILED_SN_ERROR(401141, "bluetooth_sys_add_dev_failed_sn_error"),
    //    ---------------------蓝牙 add 详细过程-----------------------
    // 开始获取蓝牙设备系统信息
    BLUE_GET_SYS_INFO_START(401142, "blue_get_sys_info_start"),
    // 开始添加蓝牙设备
    BLUE_START_SYS_ADD_DEVICE(401143, "blue_start_sys_add_device"),
    // 数据接收异常
    BLUE_DATE_RECEVICE_DATE_ERROR(401144, "blue_date_recevice_date_error"),
    // 34567 端口异常
    BLUE_PORT_34567_ERROR(401145, "blue_port_34567_error"),
    // AP 的 TCP 服务异常
    BLUE_AP_TCP_SERVICE_ERROR(401146, "blue_ap_tcp_service_error"),
    // 检测服务的 TCP 异常
    BLUE_DETECT_TCP_SERVICE_ERROR(401147, "blue_detect_tcp_service_error"),
//    --------------------蓝牙 add 详细过程-----------------------

    //  wifi
    WIFI_GET_RANDOM_CONFIG_START(601032, "wifi_get_random_config_start"),
    /**
     * The Wi-Fi random-config start uses 601032 while its error uses 401002. A start and its
     * failure here share neither prefix nor suffix, so pair them by name, not by arithmetic on the
     * code.
     */
    WIFI_GET_RANDOM_CONFIG_ERROR(401002, "wifi_get_random_config_error"),
    WIFI_GET_SYSTEM_FUNCTION_ERROR(401003, "wifi_get_system_function_error"),
    WIFI_SYS_ADD_DEV_ERROR(401004, "wifi_sys_add_dev_error"),
    // 配网后需要重启
    WIFI_CFG_NEED_REBOOT(401017, "wifi_config_need_reboot"),
    /**
     * The Bluetooth reboot constant uses 401121 in the 4011xx Bluetooth range, where the Wi-Fi one
     * above uses 401017. Both emit config rather than cfg in the name string.
     */
    BLE_CFG_NEED_REBOOT(401121, "ble_config_need_reboot"),

    // 获取系统信息失败
    WIFI_GET_SYS_INFO_ERROR(401018, "wifi_get_system_info_error"),
    /**
     * 401016 is declared after 401018, continuing the out-of-order layout of this block.
     */
    WIFI_GET_RANDOM_ANALYZE_FAILED(401016, "wifi_get_random_analyze_failed"),
    // 开始添加设备
    START_SYS_ADD_DEVICE(601036, "start_sys_add_device"),

    // check sn 异常
    CHECK_SN_ERROR_AND_FINISH(401201, "check_sn_error"),

    // 获取云加密码 - WIFI
    GET_CLOUD_CRY_NUM(601021, "wifi_get_cloud_cry_num"),
    // 获取云加密码 - 蓝牙
    BLE_GET_CLOUD_CRY_NUM(601121, "ble_get_cloud_cry_num"),
    /**
     * GET_CLOUD_CRY_NUM and GET_CLOUD_CRY_ERROR have no WIFI in the constant name but emit wifi_
     * prefixed strings, while the BLE variants emit ble_ strings. 601021 and 401021 share their
     * last four digits, but 601121 and 401122 do not, so that pattern cannot be relied on.
     */
    GET_CLOUD_CRY_ERROR(401021, "wifi_get_cloud_cry_num_error"),
    BLE_GET_CLOUD_CRY_ERROR(401122, "ble_get_cloud_cry_num_error"),

    // 设备已经被绑定
    WIFI_DEVICE_HAS_BINDED(401023, "wifi_device_has_binded"),
    /**
     * 401023 and 401024 form a consecutive pair, followed by 401025 for the alarm link event.
     */
    WIFI_UNBIND_DEVICE(401024, "wifi_unbind_device"),
    // 报警连接失败
    WIFI_UNLINK_ALARM(401025, "wifi_unlink_alarm"),

    // 蓝牙错误统计
    BLUETOOTH_CONNECT_FAILED(401101, "bluetooth_connect_failed"),
    /**
     * BLUETOOTH_CONNECT_FAILED through BLUETOOTH_SYS_ADD_DEV_FAILED use 401101 to 401106.
     * BLUE_CONFIG_FAILED, near the end of the file, takes 401100 just below them.
     */
    BLUETOOTH_CONNECT_RESPOND_FAILED(401102, "bluetooth_connect_respond_failed"),
    BLUETOOTH_CONNECT_WIFI_FAILED(401103, "bluetooth_connect_wifi_failed"),
    /**
     * This start constant is spelled BLE but emits a blue_ prefixed name, and it uses a 6011xx
     * code amid the 4011xx errors around it.
     */
    BLE_GET_RANDOM_CONFIG_START(601117, "blue_get_random_config_start"),
    BLUETOOTH_GET_RANDOM_CONFIG_ERROR(401104, "blue_get_random_config_error"),
    BLUETOOTH_GET_SYSTEM_INFO_ERROR(401105, "bluetooth_get_system_info_error"),
    /**
     * The matching success, BLUETOOTH_SYS_ADD_DEV_SUCCESS, is declared under the Wi-Fi banner
     * further down, with 601100 and the string blue_sys_add_dev_success.
     */
    BLUETOOTH_SYS_ADD_DEV_FAILED(401106, "bluetooth_sys_add_dev_failed"),

    // 局域网添加错误
    LAN_SYS_ADD_DEV_FAILED(401301, "lan_sys_add_dev_failed"),

    // 添加设备，点击编辑
    CLICK_ADD_DEVICE_ALL_DAY_RECORD(401500, "click_add_device_all_day_record"),
    /**
     * The add-device edit clicks occupy 401500 to 401504. This range is separate from the
     * device-settings clicks such as CLICK_DEVICE_SETTING_ALL_DAY_RECORD at 604041.
     */
    CLICK_ADD_DEVICE_ALARM_RECORD(401501, "click_add_device_alarm_record"),
    CLICK_ADD_DEVICE_DEVICE_NAME(401502, "click_add_device_device_name"),
    ADD_DEVICE_SD_CARD(401503, "add_device_sd_card"),
    ADD_DEVICE_SELECT_SCENE(401504, "add_device_select_scene"),


    // -----------------------------首页活动弹窗提示-----------------------------------
    SHOW_HOME_BANNER(600201, "show_home_banner"),
    /**
     * Banner and dialog codes in this section are declared as 600201 to 600203, then 600213,
     * 600214, 600207, 600208, 600204 and 600209. 600210 to 600212 appear much later, beside the
     * cloud playback constants.
     */
    CLICK_HOME_BANNER(600202, "click_home_banner"),
    SHOW_HOME_DIALOG(600203, "show_home_dialog"),
    // 播放页
    SHOW_MONITOR_DIALOG(600213, "show_monitor_dialog"),
    CLICK_MONITOR_DIALOG(600214, "click_monitor_dialog"),
    SHOW_MONITOR_BANNER(600207, "show_monitor_banner"),
    CLICK_MONITOR_BANNER(600208, "click_monitor_banner"),
    CLICK_HOME_DIALOG(600204, "click_home_dialog"),
    /**
     * CLICK_CLOSE_HOME_DIALOG takes 600209 even though CLICK_HOME_DIALOG right above it is 600204.
     */
    CLICK_CLOSE_HOME_DIALOG(600209, "click_close_home_dialog"),

    // -----------------------------登录注册-----------------------------------
    //登录页点击注册
    CLICK_LOGIN_REGISTER(600005, "click_login_register"),
    //注册页点击下一步按钮
    CLICK_REGISTER_TO_NEXT(600006, "click_register_to_next"),
    //登录页点击忘记密码
    CLICK_LOGIN_FORGET_PASSWORD(600009, "click_login_forget_password"),
    //忘记密码页点击下一步按钮
    CLICK_FORGET_PASSWORD_TO_NEXT(600010, "click_forget_password_to_next"),
    //忘记密码页点击完成按钮(手机号)新密码
    CLICK_FORGET_PASSWORD_PHONE_FINISH(600011, "click_forget_password_phone_finish"),
    //忘记密码页新密码修改成功(手机号修改)
    CLICK_FORGET_PASSWORD_PHONE_SUCCESS(600012, "click_forget_password_phone_success"),
    //忘记密码页新密码修改成功(邮箱修改)
    CLICK_FORGET_PASSWORD_EMAIL_SUCCESS(600013, "click_forget_password_email_success"),
    /**
     * CLICK_LOGIN_BTN and the country selector continue the 6000xx run at 600014 and 600015.
     * 600016 to 600018 carry on in the time-out constants under the registration page banner near
     * the end.
     */
    CLICK_LOGIN_BTN(600014, "click_login_btn"),
    CLICK_FORGET_PASSWORD_SELECT_COUNTRY(600015, "click_forget_password_select_country"),

    // -----------------------------------wifi 配网 ------------------------------
    BLUETOOTH_SYS_ADD_DEV_SUCCESS(601100, "blue_sys_add_dev_success"),
    WIFI_SYS_ADD_DEV_SUCCESS(601010, "wifi_sys_add_dev_success"),

    /**
     * The configuration button and guide steps use 601011 and 601014 to 601017. These interleave
     * with 601012 and 601013, which are declared after them.
     */
    CLICK_WIFI_CONFIG_BUTTON(601011, "click_wifi_config_button"),
    CLICK_WIFI_CONFIG_GUIDE_FIRST_NEXT_BUTTON(601014, "click_wifi_config_guide_first_next_button"),
    CLICK_WIFI_CONFIG_GUIDE_SECOND_NEXT_BUTTON(601015, "click_wifi_config_guide_second_next_button"),
    CLICK_WIFI_CONFIG_CONFIRM_WIFI_BUTTON(601016, "click_wifi_config_confirm_wifi_button"),
    CLICK_WIFI_CONFIG_GUIDE_THIRD_NEXT_BUTTON(601017, "click_wifi_config_third_second_next_button"),
    WIFI_CONFIG_GET_RANDOM_SUCCESS(601012, "wifi_config_get_random_success"),
    /**
     * SET_DEV_LOCAL_RANDOM_USER_PWD is declared among the 6010xx Wi-Fi events but carries 601212,
     * outside their range.
     */
    SET_DEV_LOCAL_RANDOM_USER_PWD(601212, "set_dev_local_random_user_pwd"),
    WIFI_CONFIG_GET_SYSTEM_INFO_SUCCESS(601013, "wifi_config_get_system_info_success"),
    /**
     * The manual change start and success use 601034 and 601035, while the failure uses 401019, so
     * the three can only be associated by their shared name stem.
     */
    WIFI_MANUAL_CHANGE_RAND0M_START(601034, "wifi_manual_change_random_start"),
    WIFI_MANUAL_CHANGE_RAND0M_SUCCESS(601035, "wifi_manual_change_random_success"),
    WIFI_MANUAL_CHANGE_RAND0M_FAILED(401019, "wifi_manual_change_random_failed"),

    // 各种方式添加设备的结果
    AP_SYS_ADD_DEV_SUCCESS(601500, "ap_sys_add_dev_success"),
    /**
     * The AP failure sits at 601510 beside its success at 601500, so a failure code does not
     * always lie in the 4xxxxx range. Compare the QR and LAN failures at 401406 and 401301.
     */
    AP_SYS_ADD_DEV_FAILED(601510, "ap_sys_add_dev_faild"),
    /**
     * 601400 and 601300 head the QR and LAN ranges, whose other members are declared elsewhere.
     */
    QR_SYS_ADD_DEV_SUCCESS(601400, "qr_sys_add_dev_success"),
    LAN_SYS_ADD_DEV_SUCCESS(601300, "lan_sys_add_dev_success"),
    /**
     * AP_START_CONFIG uses 601501. The next AP codes, 601502 and 601503, belong to CLiCK_AP_DEV
     * and NO_FOUND_DEV_WIFI under the add-device banner.
     */
    AP_START_CONFIG(601501, "ap_start_config"),

    //    ---------------------设备---------------------
//    ---------------------首页---------------------
    //    ---------------------TYPE_Q---------------------
    //我的页点击积分
    CLICK_MY_POINT(600301, "click_my_point"),
    //我的页点击订单
    CLICK_MY_ORDER(600302, "click_my_order"),
    //我的页点击优惠卡券
    CLICK_MY_COUPON(600303, "click_my_coupon"),
    //我的页点击网盘
    CLICK_MY_DISK(600304, "click_my_disk"),
    //我的页点击福利汇
    CLICK_MY_WELFARE(600305, "click_my_welfare"),
    //我的页点击去广告云
    CLICK_MY_NO_AD_CLOUD(600306, "click_my_no_ad_cloud"),
    //我的页点击云状态
    CLICK_MY_CLOUD_STATE(600307, "click_my_cloud_state"),
    //我的页点击与客服通话
    CLICK_MY_TALK_SERVICE(600308, "click_my_talk_service"),
    //我的页点击信息
    CLICK_MY_USER_INFO(600309, "click_my_user_info"),
    //我的页点击全局推送
    CLICK_MY_LINE_PUSH(600310, "click_my_line_push"),
    //我的页点击帮助与反馈
    CLICK_MY_HELP(600311, "click_my_help"),
    //我的页点击分享管理
    CLICK_MY_SHARE_MANAGER(600312, "click_my_share_manager"),
    //我的页点击工具
    CLICK_MY_TOOLS(600313, "click_my_tools"),
    //我的页点击权限
    CLICK_MY_PERMISSION(600314, "click_my_permission"),
    //我的页点击通知权限
    CLICK_MY_PERMISSION_NOTIFY(600315, "click_my_permission_notify"),
    //我的页点击后台弹窗权限
    CLICK_MY_PERMISSION_BACK_POP(600316, "click_my_permission_back_pop"),
    //我的页点击通知权限介绍
    CLICK_MY_PERMISSION_NOTIFY_HELP(600317, "click_my_permission_notify_help"),
    //我的页点击后台弹窗权限介绍
    CLICK_MY_PERMISSION_BACK_POP_HELP(600318, "click_my_permission_back_pop_help"),
    //我的页点击意见反馈
    CLICK_MY_FEED_BACK(600319, "click_my_feed_back"),
    //我的页点击关于我们
    CLICK_MY_ABOUT(600320, "click_my_about"),
    //---------------------TYPE_E---------------------
    //首页点击云服务
    CLICK_ITEM_HOME_CLOUD(600401, "click_item_home_cloud"),
    //首页点击云事件
    CLICK_ITEM_HOME_CLOUD_EVENT(600402, "click_item_home_cloud_event"),
    //首页点击流量管理
    CLICK_ITEM_HOME_CLOUD_FLOW(600403, "click_item_home_cloud_flow"),
    //首页点击帮助
    CLICK_ITEM_HOME_HELP(600404, "click_item_home_help"),
    //首页点击云服务 查看套餐按钮
    CLICK_ITEM_HOME_CLOUD_TIPS(600405, "click_item_home_cloud_tips"),
    //首页点击流量管理 查看套餐按钮
    CLICK_ITEM_HOME_FLOW_TIPS(600406, "click_item_home_flow_tips"),
    //首页点击流量卡icon
    CLICK_ITEM_HOME_FLOW_ICON(600407, "click_item_home_flow_icon"),
    //---------------------TYPE_M---------------------
    //云事件：点击购买
    CLICK_CLOUD_EVENT_BUY(600501, "click_cloud_event_buy"),
    //消息页点击选择日期
    CLICK_PAGE_MESSAGE_SELECT_DATE(600502, "click_page_message_select_date"),
    //点击消息卡片
    CLICK_PAGE_MESSAGE_ITEM(600503, "click_page_message_item"),
    //消息页：滑动到底部
    SCROLL_PAGE_MESSAGE_BOTTOM(600504, "scroll_page_message_bottom"),
    //消息页：点击前一天
    SCROLL_PAGE_MESSAGE_LAST_DAY(600505, "scroll_page_message_last_day"),
    //消息页：点击后一天
    SCROLL_PAGE_MESSAGE_NEXT_DAY(600506, "scroll_page_message_next_day"),
    //消息详情：展示购买云
    SHOW_MESSAGE_BOTTOM_BUY(600507, "show_message_bottom_buy"),
    //消息详情：点击购买按钮
    CLICK_MESSAGE_BOTTOM_BUY(600508, "click_message_bottom_buy"),
    //消息详情：点击视频或图片
    CLICK_MESSAGE_PIC_BUY(600509, "click_message_pic_buy"),
    //消息详情：图片下载失败
    MESSAGE_PIC_DOWNLOAD_ERROR(600510, "message_pic_download_error"),
    //---------------------TYPE_C监控页---------------------
    //监控页：回看：开启云回看
    CLICK_MONITOR_OPEN_CLOUD_PLAY_BACK(600601, "click_monitor_open_cloud_play_back"),
    //---------------------TYPE_N网盘---------------------
    //网盘页点击 Open your cloud disk!
    CLICK_MEDIA_OPEN_CLOUD_DISK(600701, "click_media_open_cloud_disk"),
    //各种弹窗点击去使用去购买
    CLICK_DIALOG_CLOUD_DISK_EXPIRE(600702, "click_dialog_cloud_disk_expire"),
    /**
     * Cloud-disk clicks end at 600703. The translation constants at the end of the file use the
     * same 6007xx range, from 600710 to 600712, without overlapping these.
     */
    CLICK_DIALOG_CLOUD_DISK_NO_MEMBER(600703, "click_dialog_cloud_disk_no_member"),
    // ---------------------TYPE_P 播放页------------------------
    // 对讲
    CLICK_MONITOR_INTERCOM(600801, "click_monitor_intercom"),
    // 声音
    CLICK_MONITOR_VOICE(600802, "click_monitor_voice"),
    // 拼接
    CLICK_MONITOR_MONTAGE(600803, "click_monitor_montage"),
    // 截图
    CLICK_MONITOR_CAPTURE(600804, "click_monitor_capture"),
    // 云台转动
    CLICK_MONITOR_PTZ(600805, "click_monitor_ptz"),
    // 视频流 - 清晰度
    CLICK_MONITOR_VIDEO_TYPE(600806, "click_monitor_video_type"),
    // 设置
    CLICK_MONITOR_SETTING(600807, "click_monitor_setting"),
    // 自动
    CLICK_MONITOR_AUTO(600808, "click_monitor_auto"),
    // 横竖屏
    CLICK_MONITOR_SCREEN_ORIENTATION(600809, "click_monitor_screen_orientation"),
    // 设备灯
    CLICK_MONITOR_LIGHT(600810, "click_monitor_light"),
    // 警报消音
    CLICK_MONITOR_STOP_ALARM(600811, "click_monitor_stop_alarm"),
    // 本地查看
    CLICK_MONITOR_SDCARD_PLAYBACK(600812, "click_monitor_sdcard_playback"),
    // 画中画
    CLICK_MONITOR_PIP(600813, "click_monitor_pip"),
    // 云回看
    CLICK_MONITOR_CLOUD_PLAY_BACK(600814, "click_monitor_cloud_play_back"),
    // 预设位置
    CLICK_MONITOR_PRESET(600815, "click_monitor_preset"),
    // 一键遮罩
    CLICK_MONITOR_ONE_KEY_MASK(600816, "one_key_mask"),
    // 页面播放错误埋点
    PAGE_MONITOR_ERROR(600817, "page_monitor_error"),
    // 播放成功
    PAGE_MONITOR_PLAY_SUCCESS(600819, "page_monitor_play_success"),
    // 错误提示
    PAGE_MONITOR_ERROR_INFO(600820, "page_monitor_error_info"),
    /**
     * The WBS error info event takes 600821, right after PAGE_MONITOR_ERROR_INFO at 600820. 600818
     * belongs to INTO_PAGE_MONITOR, declared further down.
     */
    PAGE_WBSMONITOR_ERROR_INFO(600821, "page_wbsmonitor_error_info"),
    // 播放页 banner 与事件 Item
    MONITOR_CLICK_BANNER(600822, "monitor_click_banner"),
    /**
     * Banner and item clicks on the player run 600822 to 600825, and the AI market constants
     * restart at 600830 after a gap.
     */
    MONITOR_CLICK_CLOUD_ITEM(600823, "monitor_click_cloud_item"),
    MONITOR_CLICK_BANNER_CLOSE(600824, "monitor_click_banner_close"),
    MONITOR_CLICK_ITEM_TYPE(600825, "monitor_click_item_type"),
    // AI Market
    MONITOR_CLICK_AI_MARKET(600830, "monitor_click_ai_market"),
    /**
     * Feature clicks from 600830 to 600841 are consecutive across both sub-blocks, so the next
     * free value after this run is 600842.
     */
    MONITOR_CLICK_AI_MARKET_OPEN(600831, "monitor_click_ai_market_open"),

    MONITOR_CLICK_AI_MARKET_FACE(600832, "monitor_click_ai_market_face"),
    MONITOR_CLICK_AI_MARKET_CAR(600833, "monitor_click_ai_market_car"),
    MONITOR_CLICK_AI_MARKET_TIME(600834, "monitor_click_ai_market_time"),
    MONITOR_CLICK_AI_MARKET_BIRD(600835, "monitor_click_ai_market_bird"),
    MONITOR_CLICK_AI_MARKET_FIRE(600836, "monitor_click_ai_market_fire"),

    MONITOR_CLICK_AI_MARKET_MORE(600837, "monitor_click_ai_market_more"),
    MONITOR_CLICK_AI_MARKET_FALLDOWN(600838, "monitor_click_ai_market_falldown"),
    /**
     * The emitted name keeps a capital P in playingPhone, unlike the lowercase names around it, so
     * string matching must respect that case.
     */
    MONITOR_CLICK_AI_MARKET_PLAYINGPHONE(600839, "monitor_click_ai_market_playingPhone"),
    MONITOR_CLICK_AI_MARKET_OFFDUTY(600840, "monitor_click_ai_market_offduty"),
    MONITOR_CLICK_AI_MARKET_SMOKING(600841, "monitor_click_ai_market_smoking"),
    // 唤醒统计事件
    MONITOR_START_WAKE_UP(600850, "monitor_start_wake_up"),
    /**
     * Wake-up start, success and failure use 600850 to 600852 as one consecutive triple. The
     * picture-in-picture clicks follow at 600853 and 600854.
     */
    MONITOR_WAKE_UP_SUCCESS(600851, "monitor_wake_up_success"),
    MONITOR_WAKE_UP_FAIL(600852, "monitor_wake_up_fail"),
    // 开启画中画
    CLICK_MONITOR_TOP_OPEN_PIP(600853, "click_monitor_top_open_pip"),
    CLICK_MONITOR_BOTTOM_OPEN_PIP(600854, "click_monitor_bottom_open_pip"),
    /**
     * The ONE_DAY_PLAY constants use 600930 to 600933, inside the 6009xx playback range rather
     * than the 6008xx player range of their neighbours.
     */
    ONE_DAY_PLAY_ALL(600930, "one_day_play_all"),
    ONE_DAY_PLAY_PET(600931, "one_day_play_pet"),
    ONE_DAY_PLAY_FAMILY(600932, "one_day_play_family"),
    ONE_DAY_PLAY_SON(600933, "one_day_play_son"),
    //---------------------TYPE_R回放---------------------
    //回看：卡片点击照片按钮
    CLICK_CARD_PLAY_BACK_PHOTO(600901, "click_card_play_back_photo"),
    //回看：卡片点击月视图
    CLICK_CARD_PLAY_BACK_CALENDER(600902, "click_card_play_back_calender"),
    //回看：卡片点击自动播放按钮
    CLICK_CARD_PLAY_BACK_AUTO(600903, "click_card_play_back_auto"),
    //回看：卡片点击旋转屏幕按钮
    CLICK_CARD_PLAY_BACK_SCREEN_ORIENTATION(600904, "click_card_play_back_screen_orientation"),
    //回看：卡片点击声音按钮
    CLICK_CARD_PLAY_BACK_VOICE(600905, "click_card_play_back_voice"),
    //回看：卡片点击播放按钮
    CLICK_CARD_PLAY_BACK_PLAY(600906, "click_card_play_back_play"),
    //回看：卡片点击截图按钮
    CLICK_CARD_PLAY_BACK_CAPTURE(600907, "click_card_play_back_capture"),
    //回看：卡片点击下载按钮
    CLICK_CARD_PLAY_BACK_DOWNLOAD(600908, "click_card_play_back_download"),
    //回看：卡片点击编辑按钮
    CLICK_CARD_PLAY_BACK_EDIT(600909, "click_card_play_back_edit"),
    //回看：云回看点击月视图
    CLICK_CLOUD_PLAY_BACK_CALENDER(600910, "click_cloud_play_back_calender"),
    //回看：云回看点击自动播放按钮
    CLICK_CLOUD_PLAY_BACK_AUTO(600911, "click_cloud_play_back_auto"),
    //回看：云回看点击声音按钮
    CLICK_CLOUD_PLAY_BACK_VOICE(600912, "click_cloud_play_back_voice"),
    //回看：云回看点击播放按钮
    CLICK_CLOUD_PLAY_BACK_PLAY(600913, "click_cloud_play_back_play"),
    //回看：云回看点击截图按钮
    CLICK_CLOUD_PLAY_BACK_CAPTURE(600914, "click_cloud_play_back_capture"),
    //回看：云回看点击下载按钮
    CLICK_CLOUD_PLAY_BACK_DOWNLOAD(600915, "click_cloud_play_back_download"),
    //回看：云回看点击编辑按钮
    CLICK_CLOUD_PLAY_BACK_EDIT(600916, "click_cloud_play_back_edit"),
    //回看页面播放错误埋点
    PAGE_PLAY_BACK_ERROR(600917, "page_play_back_error"),
    //卡片回看：页面加载
    INTO_PAGE_CARD_PLAY_BACK(600918, "into_page_card_play_back"),
    //卡片回看：播放成功
    PAGE_CARD_PLAY_BACK_SUCCESS(600919, "page_card_play_back_success"),
    //云回看：页面加载
    INTO_PAGE_CLOUD_PLAY_BACK(600920, "into_page_cloud_play_back"),
    //云回看：播放成功
    PAGE_CLOUD_PLAY_BACK_SUCCESS(600921, "page_cloud_play_back_success"),
    //云回看：点击去购买
    PAGE_CLOUD_PLAY_BACK_BUY_CLOUD(600922, "page_cloud_play_back_buy_cloud"),
    /**
     * These two buy-cloud variants take 600944 and 600945. That places them after the 600940 to
     * 600943 codes declared later, not next to 600922.
     */
    PAGE_CLOUD_PLAY_BACK_BUY_CLOUD_NEW(600944, "page_cloud_play_back_buy_cloud_new"),
    PAGE_CLOUD_PLAY_BACK_BUY_CLOUD_NEW_SHOW(600945, "page_cloud_play_back_buy_cloud_new_show"),
    // 播放页未开通云的 banner
    MONITOR_BANNER_NO_OPEN_CLOUD_SHOW(600210, "monitor_banner_no_open_cloud_show"),
    /**
     * These banner constants use 600210 to 600212, numbers from the home banner range near the top
     * of the file.
     */
    MONITOR_BANNER_NO_OPEN_CLOUD_CLICK(600211, "monitor_banner_no_open_cloud_click"),
    MONITOR_BANNER_NO_OPEN_CLOUD_CLOSE(600212, "monitor_banner_no_open_cloud_close"),
    /**
     * Playback page clicks run 600923 to 600929, skip 600930 to 600933 (held by the ONE_DAY_PLAY
     * constants), and resume at 600940.
     */
    CLICK_PAGE_PLAY_BACK_SELECT_DATE(600923, "click_page_play_back_select_date"),
    CLICK_PAGE_PLAY_BACK_STYLE_CARD(600924, "click_page_play_back_style_card"),
    CLICK_PAGE_PLAY_BACK_STYLE_TIME(600925, "click_page_play_back_style_time"),
    CLICK_PAGE_PLAY_BACK_ALL_RECORD(600926, "click_page_play_back_all_record"),
    CLICK_PAGE_PLAY_BACK_ALARM_RECORD(600927, "click_page_play_back_alarm_record"),
    CLICK_PAGE_PLAY_BACK_SWITCH_TO_CLOUD(600928, "click_page_play_back_switch_to_cloud"),
    CLICK_PAGE_PLAY_BACK_SWITCH_TO_CARD(600929, "click_page_play_back_switch_to_card"),
    CLICK_PAGE_PLAY_BACK_SWITCH_PLAYING(600940, "click_page_play_back_switch_playing"),
    SCROLL_PAGE_PLAY_BACK_BOTTOM(600941, "scroll_page_play_back_bottom"),
    CLICK_PAGE_PLAY_BACK_LAST_DAY(600942, "click_page_play_back_last_day"),
    CLICK_PAGE_PLAY_BACK_NEXT_DAY(600943, "click_page_play_back_next_day"),
    /**
     * CLICK_SD_PLAYBACK_END_BUY closes the 6009xx playback run at 600946. The settings constants
     * that follow use 604001 to 604050 with no gaps, in declaration order.
     */
    CLICK_SD_PLAYBACK_END_BUY(600946, "click_sd_playback_end_buy"),
    //--------------------------------------------------------------------
    //    ---------------------设置---------------------
    //首页点击推送
    CLICK_HOME_ITEM_PUSH(604001, "click_home_item_push"),
    //设备设置：点击报警
    CLICK_DEVICE_SETTING_ALARM(604002, "click_device_setting_alarm"),
    //设备设置页：点击动态检测
    CLICK_DEVICE_SETTING_OPEN(604003, "click_device_setting_open"),
    //设备设置页：点击人形检测
    CLICK_DEVICE_SETTING_PERSON_CHECK(604004, "click_device_setting_person_check"),
    //设备设置页：点击报警类型
    CLICK_DEVICE_SETTING_ALARM_TYPE(604005, "click_device_setting_alarm_type"),
    //设备设置页：点击上传图片
    CLICK_DEVICE_SETTING_ALARM_UPLOAD(604006, "click_device_setting_alarm_upload"),
    //设备设置页：点击免打扰
    CLICK_DEVICE_SETTING_ALARM_NO_DISTURB(604007, "click_device_setting_alarm_no_disturb"),
    //设备设置页：点击更多
    CLICK_DEVICE_SETTING_ALARM_EX(604008, "click_device_setting_alarm_ex"),
    //设备设置页：点击其它推送
    CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH(604009, "click_device_setting_alarm_other_push"),
    //设备设置页：点击基本信息
    CLICK_DEVICE_SETTING_BASE(604010, "click_device_setting_base"),
    //设备设置页：点击修改密码
    CLICK_DEVICE_SETTING_PWD(604011, "click_device_setting_pwd"),
    //设备设置页：点击存储管理
    CLICK_DEVICE_SETTING_STORAGE_MANAGE(604012, "click_device_setting_storage_manage"),
    //设备设置页：点击录制设置
    CLICK_DEVICE_SETTING_RECORD_SETTING(604013, "click_device_setting_record_setting"),
    //设备设置页：点击高级设置
    CLICK_DEVICE_SETTING_ADVANCED_SET(604014, "click_device_setting_advanced_set"),
    //设备设置页：点击关于设备
    CLICK_DEVICE_SETTING_ABOUT_DEV(604015, "click_device_setting_about_dev"),
    //设备设置页：点击网络设置
    CLICK_DEVICE_SETTING_NET_WORK_SETTING(604016, "click_device_setting_net_work_setting"),
    //设备设置页：点击门锁：身份验证/密码管理
    CLICK_DEVICE_SETTING_PWD_AUTH(604017, "click_device_setting_pwd_auth"),
    //设备设置页：点击门锁：连接授权
    CLICK_DEVICE_SETTING_CONNECT_AUTH(604018, "click_device_setting_connect_auth"),
    //设备设置页：点击门锁：门锁联动
    CLICK_DEVICE_SETTING_LOCK_SCENE(604019, "click_device_setting_lock_scene"),
    //设备设置页：点击智能设备设置
    CLICK_DEVICE_SETTING_SMART_DEVICE_SET(604020, "click_device_setting_smart_device_set"),
    //设备设置页：点击一键遮罩视频录像
    CLICK_DEVICE_SETTING_ONE_KEY_MASK_VIDEO(604021, "click_device_setting_one_key_mask_video"),
    //设备设置页：定时睡眠
    CLICK_DEVICE_SETTING_TIMING_SLEEP(604022, "click_device_setting_timing_sleep"),
    //设备设置页：点击摄像头联动
    CLICK_DEVICE_SETTING_CAMERA_LINK(604023, "click_device_setting_camera_link"),
    // 添加到桌面
    CLICK_DEVICE_SETTING_ADD_TO_DESK(604024, "click_device_setting_add_to_desk"),
    // 蓝牙管理
    CLICK_DEVICE_SETTING_BT_MANAGER(604025, "click_device_setting_bt_manager"),
    // 开灯报警
    CLICK_DEVICE_SETTING_LIGHT_ALARM(604026, "click_device_setting_light_alarm"),
    // 语音提示
    CLICK_DEVICE_SETTING_VOICE(604027, "click_device_setting_voice"),
    // 设备命名
    CLICK_DEVICE_SETTING_SET_NAME(604028, "click_device_setting_set_name"),
    // 设备语言
    CLICK_DEVICE_SETTING_DEV_LANGUAGE(604029, "click_device_setting_dev_language"),
    // 智能告警
    CLICK_DEVICE_SETTING_INTELLIGENT_ALERT(604030, "click_device_setting_intelligent_alert"),
    // 定时录制
    CLICK_DEVICE_SETTING_INTERVAL_MANAGER(604031, "click_device_setting_interval_manager"),
    // 定时呼叫预约
    CLICK_DEVICE_SETTING_CALL_RESERVATION(604032, "click_device_setting_call_reservation"),
    // 免打扰
    CLICK_DEVICE_SETTING_NO_DISTURB(604033, "click_device_setting_no_disturb"),
    // 钥匙管理
    CLICK_DEVICE_SETTING_KEY_MANANGER(604034, "click_device_setting_key_mananger"),
    // 工作模式
    CLICK_DEVICE_SETTING_WORK_MODE(604035, "click_device_setting_work_mode"),
    // 声音与画质
    CLICK_DEVICE_SETTING_VOICE_VIDEO_SET(604036, "click_device_setting_voice_video_set"),
    // 灯光设置
    CLICK_DEVICE_SETTING_LIGHT_SET(604037, "click_device_setting_light_set"),
    // SD 卡
    CLICK_DEVICE_SETTING_SD_CARD_SET(604038, "click_device_setting_sd_card_set"),
    // 云台转动
    CLICK_DEVICE_SETTING_PTZ_SET(604039, "click_device_setting_ptz_set"),
    // 电池工作模式
    CLICK_DEVICE_SETTING_BATTERY_WORK_MODE(604040, "click_device_setting_battery_work_mode"),
    //全天录像
    CLICK_DEVICE_SETTING_ALL_DAY_RECORD(604041, "click_device_setting_all_day_record"),
    //报警录像
    CLICK_DEVICE_SETTING_ALARM_RECORD(604042, "click_device_setting_alarm_record"),
    //报警设置_消息免打扰
    CLICK_DEVICE_SETTING_MESSAGE_NO_DISTURB(604043, "click_device_setting_message_no_disturb"),
    //视频报警设置
    CLICK_DEVICE_SETTING_VIDEO_ALARM_SET(604044, "click_device_setting_video_alarm_set"),
    //人形检测
    CLICK_DEVICE_SETTING_HUMAN_DETECTION(604045, "click_device_setting_human_detection"),
    //车形检测
    CLICK_DEVICE_SETTING_CAR_SHAPE_DETECT(604046, "click_device_setting_car_shape_detect"),
    //宠物检测
    CLICK_DEVICE_SETTING_PET_DETECT(604047, "click_device_setting_pet_detect"),
    //哭声检测
    CLICK_DEVICE_SETTING_CRY_DETECT(604048, "click_device_setting_cry_detect"),
    //噪音侦测
    CLICK_DEVICE_SETTING_NOISE_DETECT(604049, "click_device_setting_noise_detect"),
    //温度设置
    CLICK_DEVICE_TEMPERATURE_SET(604050, "click_device_temperature_set"),
    //    ---------------------app---------------------
    //进入金币页面
    INTO_WEBVIEW_COIN(603102, "into_webview_coin"),
    //金币页面开通云服务
    CLICK_WEBVIEW_COIN_OPEN_CLOUD(603106, "click_webview_coin_open_cloud"),
    //金币页面分享
    CLICK_WEBVIEW_COIN_SHARE(603107, "click_webview_coin_share"),
    //金币页面云回放
    CLICK_WEBVIEW_COIN_PLAY_BACK(603108, "click_webview_coin_play_back"),
    //金币页面广告
    CLICK_WEBVIEW_COIN_WATCH_AD(603109, "click_webview_coin_watch_ad"),
    //金币页面看广告成功
    LOAD_WEBVIEW_COIN_WATCH_AD_SUCCESS(603110, "load_webview_coin_watch_ad_success"),
    //金币页面看广告失败
    LOAD_WEBVIEW_COIN_WATCH_AD_FAIL(603111, "load_webview_coin_watch_ad_fail"),
    //金币页面退出广告
    LOAD_WEBVIEW_COIN_WATCH_AD_CLOSE(603112, "load_webview_coin_watch_ad_close"),
    /**
     * This share-QR error uses 401401 though it is declared under the coin page banner. Its
     * neighbour in the 4014xx range, SCAN_QRCODE_SYS_ADD_DEV_FAILED, uses 401406.
     */
    SCAN_SHARE_QRCODE_MSG_CODE_INVALID(401401, "scan_share_qrcode_msg_code_invalid"),
    //    ---------------------二维码添加设备---------------------
    SCAN_QRCODE_SYS_ADD_DEV_FAILED(401406, "scan_qrcode_sys_add_dev_failed"),

    /**
     * QR scan success and its guide and confirm clicks run 601600 to 601605 in order.
     * SCAN_QRCODE_RET emits click_scan_ret rather than a name spelled after the constant.
     */
    SCAN_QRCODE_SYS_ADD_DEV_SUCCESS(601600, "scan_qrcode_sys_add_dev_success"),
    CLICK_SCAN_GUIDE_FIRST_NEXT_BUTTON(601601, "click_scan_guide_first_next_button"),
    CLICK_SCAN_GUIDE_SECOND_NEXT_BUTTON(601602, "click_scan_guide_second_next_button"),
    SCAN_QRCODE_RET(601603, "click_scan_ret"),
    CLICK_SCAN_QRCODE_ADD_DEV(601604, "click_scan_qrcode_add_dev"),
    CLICK_SCAN_QRCODE_DEV_CONFIRM_PWD(601605, "click_scan_qrcode_dev_confirm_pwd"),

    //---------------------添加设备---------------------
    //通过4G扫描二维码添加设备的按钮点击
    CLICK_4G_DEV_BUTTON(601700, "click_4g_dev_button"),
    /**
     * Add-device type buttons are spaced by hundreds at 601700, 601800 and 601900, with the wired
     * button at 601950. The wired button emits click_line_camera, not a name built from its
     * constant.
     */
    CLICK_WBS_DEV_BUTTON(601800, "click_wbs_dev_button"),
    CLICK_DVR_DEV_BUTTON(601900, "click_dvr_dev_button"),
    //通过有线扫描二维码添加设备的按钮
    CLICK_WIRED_DEV_BUTTON(601950, "click_line_camera"),
    // 其它终端分享过来接受和拒绝
    CLICK_FROM_SHARE_DEV_BUTTON(602000, "click_from_share_dev_button"),
    /**
     * Share deny and accept take 602010 and 602011, after 602000. 602001 to 602006 are held by the
     * play success constants declared below.
     */
    CLICK_SHARE_DENIED_BUTTON(602010, "click_from_share_denied_button"),
    CLICK_SHARE_ACCEPT_BUTTON(602011, "click_from_share_accept_button"),
    /**
     * CLiCK_AP_DEV and the other CLiCK_ constants use a lowercase i in the identifier, so
     * references must use that exact spelling. Their emitted names are all lowercase.
     */
    CLiCK_AP_DEV(601502, "click_ap_dev"),
    NO_FOUND_DEV_WIFI(601503, "no_found_dev_wifi"),

    /**
     * The AP connect click takes 601201, in a 6012xx range it shares only with
     * SET_DEV_LOCAL_RANDOM_USER_PWD at 601212.
     */
    CLiCK_CONNECT_BY_AP_DEV(601201, "click_connect_by_ap_dev"),
    // 附近局域网搜索
    CLiCK_NEARBY_DEV(601301, "click_nearby_dev"),

    //    ---------------------WebView---------------------
    //支付成功的结果
    WEBVIEW_PAY_SUCCESS(603104, "webview_pay_success"),
    /**
     * Web-view page entry uses 603105, beside the payment result at 603104, and the close event
     * jumps to 603500.
     */
    INTO_WEBVIEW_CLOUD_SERVER_HOME(603105, "into_webview_cloud_server_home"),
    WEBVIEW_PAGE_CLOSE(603500, "webview_page_close"),
    // 蓝牙配网失败
    BLUE_CONFIG_FAILED(401100, "blue_config_failed"),
    /**
     * The overall Bluetooth and Wi-Fi configuration failures take the round codes 401100 and
     * 401000. Each sits just below its own step errors, which start at 401101 and 401001.
     */
    WIFI_CONFIG_FAILED(401000, "wifi_config_failed"),
    /**
     * WIFI_GET_SYS_INFO_START takes 601033, between the random-config start at 601032 and the
     * manual change start at 601034.
     */
    WIFI_GET_SYS_INFO_START(601033, "wifi_get_system_info_start"),


    /**
     * -------------4G 扫描二维码添加设备 --------------
     */
    SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED(401200, "scan_4g_wbs_dvr_qrcode_add_failed"),

    //---------------------设备登录错误----------------------
    DEVICE_LOGIN_ERROR(605000, "device_login_error"),

    //    -------------------登录注册-------------------


    //登录页：
    PhoneLogin(600103, "PhoneLogin"),
    /**
     * These two login-page constants emit capitalised names, PhoneLogin and EmailLogin, unlike
     * most names here. The account-or-email constant emits only EmailLogin. They are also declared
     * in reverse code order, 600103 then 600102.
     */
    AccountOrEmailLogin(600102, "EmailLogin"),
    /**
     * Third-party and phone login clicks use 600104 to 600106 and 600109. No constant uses 600107
     * or 600108.
     */
    LOGIN_LOGIN_WECHAT(600104, "login_login_wechat"),
    LOGIN_LOGIN_FACEBOOK(600105, "login_login_facebook"),
    LOGIN_LOGIN_LINE(600106, "login_login_line"),
    LOGIN_LOGIN_PHONE(600109, "login_login_phone"),
    /**
     * Login success events use 400114 and 400115, in the same 4001xx range as the login errors, so
     * the code range does not separate success from failure here.
     */
    LOGIN_ACCOUNT_SUCCESS(400114, "login_account_success"),
    LOGIN_THIRD_SUCCESS(400115, "login_third_success"),
    LOGIN_NOT_USE(400118, "login_not_use"),
    /**
     * LOGIN_SUBMIT_ERROR emits login_error, mirroring the register_error string of
     * REGISTER_SUBMIT_ERROR.
     */
    LOGIN_SUBMIT_ERROR(400101, "login_error"),

    //注册页：
    REGISTER_BY_EMAIL_VF_CODE(600004, "register_by_email_vf_code"),
    /**
     * Registration verification and result events take 600002, 600004, 600007 and 600008. These
     * fill slots in the 6000xx run between the login-page clicks at 600005, 600006, 600009 and
     * above.
     */
    REGISTER_BY_PHONE_VF_CODE(600002, "register_by_phone_vf_code"),
    EMAIL_REGISTER_SUCCESS(600007, "email_register_success"),
    PHONE_REGISTER_SUCCESS(600008, "phone_register_success"),
    /**
     * Time-out events continue the 6000xx run at 600016 to 600018, after
     * CLICK_FORGET_PASSWORD_SELECT_COUNTRY at 600015.
     */
    PHONE_REGISTER_TIME_OUT(600016, "phone_register_time_out"),
    EMAIL_REGISTER_TIME_OUT(600017, "email_register_time_out"),
    EMAIL_FORGET_PSW_TIME_OUT(600018, "email_forget_psw_time_out"),

    // ----------------- 播放 start --------------
    INTO_PAGE_MONITOR(600818, "into_page_monitor"),
    // 播放结果上报
    // 播放成功
    P2PSuc(602001, "page_monitor_play_success"),
    /**
     * Every success constant from P2PSuc to LocalWIFISuc emits the same name as
     * PAGE_MONITOR_PLAY_SUCCESS, so only the code tells them apart. For example, P2PSuc and DSSSuc
     * both send page_monitor_play_success but carry 602001 and 602002.
     */
    DSSSuc(602002, "page_monitor_play_success"),
    RPSSuc(602003, "page_monitor_play_success"),
    ProxySuc(602004, "page_monitor_play_success"),
    OtherSuc(602005, "page_monitor_play_success"),
    LocalWIFISuc(602006, "page_monitor_play_success"),
    // 播放失败
    P2PFail(402001, "page_monitor_error"),
    /**
     * The failures for P2P, DSS, RPS, Proxy and Other share the name page_monitor_error with
     * PAGE_MONITOR_ERROR. Each mirrors its success code with a 4 in place of the 6, as in 602001
     * for P2PSuc and 402001 for P2PFail. LocalWIFISuc at 602006 has no such pair, since 402006 is
     * MonitorPlayFail.
     */
    DSSFail(402002, "page_monitor_error"),
    RPSFail(402003, "page_monitor_error"),
    ProxyFail(402004, "page_monitor_error"),
    OtherFail(402005, "page_monitor_error"),
    /**
     * MonitorPlayFail and PlayBackPlayFail emit their own single-word names instead of the shared
     * page_monitor_error.
     */
    MonitorPlayFail(402006, "monitorplayfail"),
    PlayBackPlayFail(402007, "playbackplayfail"),
    // 点击 banner
    MonitorBannerItemClick(402008, "monitor_banner_item_click"),
    // ----------------- 播放 end  --------------

    // -------------- 广告统计 ------------------
    ACTIVE_OPEN_APP(410001, "active_open_app"),
    /**
     * Advertising codes run 410101 to 410114 in declaration order, one step per constant, with
     * ACTIVE_OPEN_APP alone at 410001.
     */
    AD_OPEN_CN_WELCOME_ADS(410101, "ad_open_cn_welcome_ads"),
    AD_OPEN_CN_WELCOME_SUCCESS(410102, "ad_open_cn_welcome_success"),
    AD_OPEN_GOOGLE_WELCOME_ADS(410103, "ad_open_google_welcome_ads"),
    AD_OPEN_GOOGLE_WELCOME_SUCCESS(410104, "ad_open_google_welcome_success"),
    AD_OPEN_GOOGLE_BANNER_ADS(410105, "ad_open_google_banner_ads"),
    AD_OPEN_GOOGLE_BANNER_SUCCESS(410106, "ad_open_google_banner_success"),
    AD_INIT_CN(410107, "ad_init_cn"),
    AD_INIT_SUCCESS_CN(410108, "ad_init_success_cn"),
    AD_INIT_FAIL_CN(410109, "ad_init_fail_cn"),
    AD_OPEN_CN_WELCOME_FAIL(410110, "ad_open_cn_welcome_fail"),
    AD_IS_INIT_CN(410111, "ad_is_init_cn"),
    AD_SHOW_CN_WELCOME_SUCCESS(410112, "ad_show_cn_welcome_success"),
    AD_CLICK_CN_WELCOME(410113, "ad_click_cn_welcome"),
    AD_WELCOME_VIEW_SHOW(410114, "ad_welcome_view_show"),

    //H5 页面 首次加载事件打点
    H5_CLOUD_ORDER(420101, "h5_cloud_order"),
    /**
     * Each first-load constant in 420101 to 420114 has a success partner exactly 100 higher whose
     * name adds _success. For example, H5_CLOUD_ORDER at 420101 pairs with H5_CLOUD_ORDER_SUCCESS
     * at 420201. Keeping the pairing means adding a new page to both runs with matching last two
     * digits.
     */
    H5_CLOUD_ORDER_DETAIL(420102, "h5_cloud_order_detail"),
    H5_CLOUD_COUPONS(420103, "h5_cloud_coupons"),
    H5_CLOUD_INTRODUCE(420104, "h5_cloud_introduce"),
    H5_CLOUD_INTEGRAL_COUPONS(420105, "h5_cloud_integral_coupons"),
    H5_CLOUD_RECORD(420106, "h5_cloud_record"),
    H5_CLOUD_CLOUD_STORAGE(420107, "h5_cloud_cloud_storage"),
    H5_CLOUD_BUY(420108, "h5_cloud_buy"),
    H5_CLOUD_DEVICE_SERVICE(420109, "h5_cloud_device_service"),
    H5_CLOUD_RECFACE_SETTING(420110, "h5_cloud_recface_setting"),
    H5_CLOUD_ICCID(420111, "h5_cloud_iccid"),
    H5_CLOUD_STRANGE_CAR(420112, "h5_cloud_strange_car"),
    H5_CLOUD_ACTIVITY(420113, "h5_cloud_activity"),
    H5_CLOUD_INDEX(420114, "h5_cloud_index"),
    //H5 页面 首次加载成功事件打点
    H5_CLOUD_ORDER_SUCCESS(420201, "h5_cloud_order_success"),
    H5_CLOUD_ORDER_DETAIL_SUCCESS(420202, "h5_cloud_order_detail_success"),
    H5_CLOUD_COUPONS_SUCCESS(420203, "h5_cloud_coupons_success"),
    H5_CLOUD_INTRODUCE_SUCCESS(420204, "h5_cloud_introduce_success"),
    H5_CLOUD_INTEGRAL_COUPONS_SUCCESS(420205, "h5_cloud_integral_coupons_success"),
    H5_CLOUD_RECORD_SUCCESS(420206, "h5_cloud_record_success"),
    H5_CLOUD_CLOUD_STORAGE_SUCCESS(420207, "h5_cloud_cloud_storage_success"),
    H5_CLOUD_BUY_SUCCESS(420208, "h5_cloud_buy_success"),
    H5_CLOUD_DEVICE_SERVICE_SUCCESS(420209, "h5_cloud_device_service_success"),
    H5_CLOUD_RECFACE_SETTING_SUCCESS(420210, "h5_cloud_recface_setting_success"),
    H5_CLOUD_ICCID_SUCCESS(420211, "h5_cloud_iccid_success"),
    H5_CLOUD_STRANGE_CAR_SUCCESS(420212, "h5_cloud_strange_car_success"),
    H5_CLOUD_ACTIVITY_SUCCESS(420213, "h5_cloud_activity_success"),
    H5_CLOUD_INDEX_SUCCESS(420214, "h5_cloud_index_success"),

    //用户点击跳转 H5 页面 打点
    CLICK_INTO_WEBVIEW_FROM_4G_HELP(420001, "click_into_webview_from_4g_help"),
    /**
     * Web-view entry clicks use 420001 to 420015. The run is split by the two 99999x constants,
     * after which 420013 to 420015 continue it.
     */
    CLICK_INTO_WEBVIEW_FROM_ALARMMSGEDIT(420002, "click_into_webview_from_alarmmsgedit"),
    CLICK_INTO_WEBVIEW_FROM_CLOUDSERVICECHANNEL(420003, "click_into_webview_from_cloudservicechannel"),
    CLICK_INTO_WEBVIEW_FROM_LOCAL_CLOUD(420004, "click_into_webview_from_local_cloud"),
    CLICK_INTO_WEBVIEW_FROM_DOORLOCK(420005, "click_into_webview_from_doorlock"),
    CLICK_INTO_WEBVIEW_FROM_MONITOR(420006, "click_into_webview_from_monitor"),
    CLICK_INTO_WEBVIEW_FROM_MSG_FRAGMENT(420007, "click_into_webview_from_msg_fragment"),
    CLICK_INTO_WEBVIEW_FROM_BOTTOM_FRAGMENT(420008, "click_into_webview_from_bottom_fragment"),
    CLICK_INTO_WEBVIEW_FROM_DEV_SETTING(420009, "click_into_webview_from_dev_setting"),
    CLICK_INTO_WEBVIEW_FROM_DEV_STORAGE_SETTING(420010, "click_into_webview_from_dev_storage_setting"),
    CLICK_INTO_WEBVIEW_FROM_DOORLOCK_SET(420011, "click_into_webview_from_doorlock_set"),
    CLICK_INTO_WEBVIEW_FROM_IDR_SET(420012, "click_into_webview_from_idr_set"),

    /**
     * APP_BASE_ERROR and RU_ERROR_LOGIN hold the two highest codes in the file, 999999 and 999998,
     * and are declared in the middle of the web-view run.
     */
    APP_BASE_ERROR(999999, "app_base_error"),
    RU_ERROR_LOGIN(999998, "ru_error_login"),
    CLICK_INTO_WEBVIEW_FROM_PLAYBACK_FRAGMENT(420013, "click_into_webview_from_playback_fragment"),
    CLICK_INTO_WEBVIEW_FROM_PEEP(420014, "click_into_webview_from_peep"),
    CLICK_INTO_WEBVIEW_FROM_TIPS(420015, "click_into_webview_from_tips"),

    // 首页 tab
    CLICK_HOME_TAB_DEVICE(410201, "click_home_tab_device"),
    /**
     * Home tab clicks take 410201 to 410204. The tab show event jumps to 410213, and the custom
     * service click to 410300.
     */
    CLICK_HOME_TAB_PIC(410202, "click_home_tab_pic"),
    CLICK_HOME_TAB_SERVICE(410203, "click_home_tab_service"),
    CLICK_HOME_TAB_MINE(410204, "click_home_tab_mine"),

    SHOW_HOME_TAB_SERVICE(410213, "show_home_tab_service"),
    CLICK_HOME_CUSTOM_SERVICE(410300, "click_home_custom_service"),


    // H5 支付错误
    H5_PAY_ERROR_PAYPAL(430001, "h5_pay_error_paypal"),
    /**
     * Each pay error in 430001 to 430005 has a transfer variant exactly 100 higher whose name adds
     * _transfer, for example paypal at 430001 and 430101.
     */
    H5_PAY_ERROR_UNLIMIT(430002, "h5_pay_error_unlimit"),
    H5_PAY_ERROR_PIX(430003, "h5_pay_error_pix"),
    H5_PAY_ERROR_QIWI(430004, "h5_pay_error_qiwi"),
    H5_PAY_ERROR_SBERPAY(430005, "h5_pay_error_sberpay"),

    H5_PAY_ERROR_PAYPAL_TRANSFER(430101, "h5_pay_error_paypal_transfer"),
    H5_PAY_ERROR_UNLIMIT_TRANSFER(430102, "h5_pay_error_unlimit_transfer"),
    H5_PAY_ERROR_PIX_TRANSFER(430103, "h5_pay_error_pix_transfer"),
    H5_PAY_ERROR_QIWI_TRANSFER(430104, "h5_pay_error_qiwi_transfer"),
    H5_PAY_ERROR_SBERPAY_TRANSFER(430105, "h5_pay_error_sberpay_transfer"),

    /**
     * Page entry events for playback, live and messages use 600900, 600860 and 600990, each inside
     * its own section's range, while INTO_PAGE_MONITOR uses 600818.
     */
    INTO_PAGE_PLAYBACK(600900, "into_page_playback"),
    INTO_PAGE_LIVE(600860, "into_page_live"),
    INTO_PAGE_MESSAGE(600990, "into_page_message"),

    // 翻译相关统计
    FULL_GET_PMS_TRANSLATE(600710, "full_get_pms_translate"),
    /**
     * In the translation group, each start code in 6007xx pairs with a success code that swaps the
     * leading 6 for a 4, as in 600710 with 400710 and 600712 with 400712.
     */
    FULL_GET_PMS_TRANSLATE_SUCCESS(400710, "full_get_pms_translate_success"),
    /**
     * The increment constants emit names without pms, such as increment_get_translate, unlike the
     * full and download names.
     */
    INCREMENT_GET_PMS_TRANSLATE(600711, "increment_get_translate"),
    INCREMENT_GET_PMS_TRANSLATE_SUCCESS(400711, "increment_get_translate_success"),
    DOWNLOAD_PMS_PIC_START(600712, "download_pms_pic_start"),
    /**
     * The semicolon after the last constant ends the constant list; without it the fields and
     * constructor below would not compile.
     */
    DOWNLOAD_PMS_PIC_SUCCESS(400712, "download_pms_pic_success");


    /**
     * Assigned once in the constructor below and public, so reading the field directly gives the
     * same value getCode returns.
     */
    public int code;
    /**
     * The name is not unique per constant: the play success and failure constants above each share
     * one of two strings.
     */
    public String eventName;

    /**
     * Enum constructors are implicitly private, so this runs once per constant when the enum class
     * initialises, storing both arguments without checking them.
     */
    EventCode(int code, String eventName) {
        this.code = code;
        this.eventName = eventName;
    }

    /**
     * Returns the stored code, identical to reading the public code field.
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the stored event name. For the play result constants this is one of the two shared
     * strings, so pair it with getCode to tell those constants apart.
     */
    public String getEventName() {
        return eventName;
    }
}
