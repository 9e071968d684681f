/* Stand-in for the RongCloud IM SDK (not served by any registry): event posted on RongContext's bus when a draft is saved. */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class Draft {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String content;

    public Draft(Conversation.ConversationType type, String targetId, String content) {
        this.conversationType = type;
        this.targetId = targetId;
        this.content = content;
    }
}
