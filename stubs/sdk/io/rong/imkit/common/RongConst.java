/* Stand-in for the RongCloud IM SDK (not served by any registry): the kit's broadcast action names. */
package io.rong.imkit.common;

public class RongConst {
    public static class BROADCAST {
        private static final String P = "io.rong.imkit.broadcast.";
        public static final String ACTION_P2P_MESSAGE_SEND = P + "p2p_message_send";
        public static final String ACTION_P2P_MESSAGE_RECEIVE = P + "p2p_message_receive";
        public static final String ACTION_DISCUSSION_MESSAGE_RECEIVE = P + "discussion_message_receive";
        public static final String ACTION_GROUP_MESSAGE_RECEIVE = P + "group_message_receive";
        public static final String ACTION_CHATROOM_MESSAGE_RECEIVE = P + "chatroom_message_receive";
        public static final String ACTION_CUSTOMER_SERVICE_MESSAGE_RECEIVE = P + "customer_service_message_receive";
        public static final String ACTION_SYSTEM_MESSAGE_RECEIVE = P + "system_message_receive";
        public static final String ACTION_DISCUSSION_CREATE = P + "discussion_create";
        public static final String ACTION_DISCUSSION_INFO_GET = P + "discussion_info_get";
        public static final String ACTION_CLEAR_MESSAGE_FOR_CONVERSION = P + "clear_message_for_conversation";
        public static final String ACTION_RESET_DATA_FOR_CONVERSION = P + "reset_data_for_conversation";
        public static final String ACTION_BUNDLE_IO_RONG_IMKIT_CONVERSATION = P + "conversation";
        public static final String ACTION_BUNDLE_IO_RONG_IMKIT_CONVERSATION_SETTING = P + "conversation_setting";
    }
}
