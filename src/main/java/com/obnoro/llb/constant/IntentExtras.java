/*
 * Holds shared string keys as public static fields, so senders and receivers refer to one name
 * instead of retyping literals. The first four are final compile-time constants, and the rest are
 * plain static fields read at run time. Every value in the class is distinct, so no two names
 * share a key.
 */
package com.obnoro.llb.constant;

public class IntentExtras{

    /**
     * Being static final with literal values, these are inlined into the code that uses them, so
     * changing one requires recompiling its users.
     */
    public static final String SORT_LIST              = "sort_list";
    public static final String CATEGORY_DETAIL_CATEGORY_ID   = "category_detail_category_id";
    public static final String CATEGORY_DETAIL_TAG_ID        = "category_detail_tag_id";
    public static final String CATEGORY_DETAIL_CATEGORY_NAME = "category_detail_category_name";

    /**
     * Not final: each use reads the field at run time, any code may reassign it, and it cannot
     * serve as a switch case label.
     */
    public static String MOBILE_NO          = "mobile_no";
    // 经由链接打开的标记与来源
    public static String EXTRA_LINK_FLAG    = "link_flag";
    public static String EXTRA_LINK_SOURCE  = "link_source";

    public static String APP_ID             = "appid";
    public static String APK_ID             = "apkid";
    /**
     * A receiver must use the stored value, here pname, not the constant's name; the name and
     * value differ for several keys, such as KEY_APP_NAME and appname.
     */
    public static String PACKAGE_NAME       = "pname";
    public static String KEY_APP_NAME       = "appname";
    // 用于操作的应用列表
    public static String OP_LIST            = "oplist";
    public static String UUID               = "uuid";
    // 验证类型
    public static String VERIFY_TYPE        = "verifytype";
    public static String VERSION_CODE       = "versioncode";
    public static String SNG_APP_ID         = "sngappid";
    public static String VIA                = "via";
    public static String KEY_ACTION_TYPE    = "actiontype";
    // 任务ID
    public static String TASK_ID            = "taskid";
    // 主程序的appid
    public static String HOST_APP_ID        = "hostappid";
    // 主程序的包名
    public static String HOST_PNAME         = "hostpname";
    // 主程序的versionCode
    public static String HOST_VERSION_CODE  = "hostversioncode";

    public static String URL                = "url";

    public static String OPEN_ID            = "openid";
    public static String ACCESS_TOKEN       = "access_token";

    public static String APP_SELF_LAUNCH    = "app_self_launch";
    public static String FROM_ACTION        = "from_action";
    public static String SHOW_UPDATE_DIALOG = "show_update_dialog";
    public static String FROM_NOTIFICATION  = "from_notification";

    public static String CFR                = "cfr";

    public static String UIN                = "uin";
    // 账号类型
    public static String UIN_TYPE           = "uintype";

    public static String CODE               = "code";

    public static String MM_TOKEN           = "mmtoken";

    public static String CHANNEL_ID         = "channelid";

    public static String SELF_LINK          = "selflink";

    public static String SDCARD_LINK        = "sdcardlink";

    public static String ENCRYPT_DATA       = "encryptdata";

    public static String IS_FROM_PUSH_CLICK = "is_from_push_click";

    public static String SCROLL_GROUP       = "scrollgroup";

    public static String SDK_ID             = "sdkid";

    public static String GRAY_VERSION_CODE  = "gray_versioncode";

    /**
     * The downl_ and down_ prefixes differ, so DOWNL_URL and DOWN_URI name separate keys.
     */
    public static String DOWNL_URL          = "downl_url";
    public static String DOWNL_BIZ_ID       = "downl_biz_id";
    public static String DOWN_TICKET        = "down_ticket";

    public static String PAGE_CALL_FROM_INSTALL  = "page_call_from_install";
    public static String PAGE_CALL_FROM_DOWNLOAD = "page_call_from_download";

    public static String FILE_SIZE_TO_DOWNLOAD   = "file_size_to_download";
    public static String SDK_UPDATE_APP_LIST     = "sdk_update_app_list";
    public static String PUSH_UPDATE_APP_LIST    = "push_update_app_list";
    public static String UPDATE_MODE             = "update_mode";

    public static String UPDATE_FROM       = "update_from";

    public static String COLUMN             = "column";
    
	/**
	 * Keys are case-sensitive, and these two use camel case, unlike the lowercase keys around
	 * them.
	 */
	public static String REPLY_ID 	= "replyId";
	public static String RECOMMEND_ID = "recommendId";

    public static String SEARCH_TYPE         = "search_type";

    public static String SEARCH_HINT         = "search_hint";

    public static String SEARCH_WORD         = "search_word";

    public static String SEARCH_HOT_WORD_CATEGORY  = "search_hot_word_category";

    public static String SEARCH_SCROLL_RESULT_TAB  = "search_scroll_result_tab";

    public static String TRACE_ID = "traceid";

    public static String IPC_STAT_EXTRA = "ipc_stat_extra";

    public static String CALL_PKG_NAME = "call_pkg_name";

    public static String DOWN_URI = "down_uri";

}
