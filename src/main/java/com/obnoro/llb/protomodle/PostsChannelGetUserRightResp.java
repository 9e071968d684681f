/*
 * Immutable protobuf reply listing ChannelList entries plus a type value. The public constructor
 * stores an immutable copy of the list, and the Builder's list setter checks for null elements.
 * Build passes straight to the private constructor because no field is REQUIRED. Equality compares
 * the list and type, and the cached hash combines them.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 获取关注的频道的权限响应
 */
public final class PostsChannelGetUserRightResp extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * The shared empty list is only a default constant; the constructor does not substitute it for
     * a missing list.
     */
    public static final List<ChannelList> DEFAULT_CHANNELLIST = Collections.emptyList();
    public static final Integer DEFAULT_TYPE = 0;

    @ProtoField(tag = 1, messageType = ChannelList.class, label = Message.Label.REPEATED)
    public final List<ChannelList> channellist;

    @ProtoField(tag = 2, type = Message.Datatype.UINT32)
    public final Integer type;

    public PostsChannelGetUserRightResp(List<ChannelList> channellist, Integer type) {
        // Because the list is copied, later changes to the caller's list do not show in this
        // message.
        this.channellist = immutableCopyOf(channellist);
        this.type = type;
    }

    private PostsChannelGetUserRightResp(Builder builder) {
        this(builder.channellist, builder.type);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PostsChannelGetUserRightResp)) return false;
        PostsChannelGetUserRightResp o = (PostsChannelGetUserRightResp) other;
        return equals(channellist, o.channellist)
                && equals(type, o.type);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null list counts as 1, matching the List hash of an empty list. A null list and an
            // empty list with type 2 therefore both hash to 1*37+2 = 39.
            result = channellist != null ? channellist.hashCode() : 1;
            result = result * 37 + (type != null ? type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsChannelGetUserRightResp> {

        public List<ChannelList> channellist;
        public Integer type;

        public Builder() {
            super();
        }

        public Builder(PostsChannelGetUserRightResp message) {
            super(message);
            if (message == null) return;
            // Takes the message's list through copyOf rather than sharing the reference, so edits
            // through this builder stay out of the original message.
            this.channellist = PostsChannelGetUserRightResp.copyOf(message.channellist);
            this.type = message.type;
        }

        public Builder channellist(List<ChannelList> channellist) {
            // Rejects a list containing null elements at the moment it is set, before build is
            // reached.
            this.channellist = checkForNulls(channellist);
            return this;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        @Override
        public PostsChannelGetUserRightResp build() {
            return new PostsChannelGetUserRightResp(this);
        }
    }
}
