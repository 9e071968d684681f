/*
 * Immutable Wire message for the detail response of a vote topic: the topic itself, the caller's
 * vote flag and colour, three reply lists and a reply total. Instances come either from the public
 * constructor or from Builder.build. Builder.build hands the builder to the private constructor,
 * which shares field assignment with the public constructor and then records the builder via
 * setBuilder. List fields pass through immutableCopyOf in the constructor and through copyOf when
 * a Builder is seeded from a message, while the other fields are assigned as given. equals and
 * hashCode cover all seven fields, and hashCode caches its result in the inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 获取投票主题详细信息响应
 */
public final class PostsGetVoteDetailResp extends Message {

    /**
     * Per-field default values; neither constructor substitutes them, so a field left unset stays
     * null, and hashCode allows for that with its null checks.
     */
    public static final Integer DEFAULT_HASVOTE = 0;
    public static final SupportColor DEFAULT_SPCOLOR = SupportColor.SC_UNKOWN;
    public static final List<VoteReplyDetail> DEFAULT_HOTREPLY = Collections.emptyList();
    public static final List<VoteReplyDetail> DEFAULT_NEWREPLY = Collections.emptyList();
    public static final List<VoteReplyDetail> DEFAULT_MYREPLY = Collections.emptyList();
    public static final Integer DEFAULT_MYREPLYTOTAL = 0;

    private static final long serialVersionUID = 0L;

    /**
     * 投票详细信息
     */
    @ProtoField(tag = 1)
    public final TopicDetail vote;

    /**
     * 是否参与投票
     */
    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer hasvote;

    /**
     * 支持的颜色
     */
    @ProtoField(tag = 3, type = Message.Datatype.ENUM)
    public final SupportColor spcolor;

    /**
     * 热门问话列表
     */
    @ProtoField(tag = 4, label = Message.Label.REPEATED, messageType = VoteReplyDetail.class)
    public final List<VoteReplyDetail> hotreply;

    /**
     * 最新问话列表
     */
    @ProtoField(tag = 5, label = Message.Label.REPEATED, messageType = VoteReplyDetail.class)
    public final List<VoteReplyDetail> newreply;

    /**
     * 我的问话列表
     */
    @ProtoField(tag = 6, label = Message.Label.REPEATED, messageType = VoteReplyDetail.class)
    public final List<VoteReplyDetail> myreply;

    /**
     * 我问话的总条数
     */
    @ProtoField(tag = 7, type = Message.Datatype.UINT32)
    public final Integer myreplytotal;

    /**
     * The three reply lists each go through immutableCopyOf, while the TopicDetail, enum and
     * Integer fields are stored as the same references that were passed in.
     */
    public PostsGetVoteDetailResp(TopicDetail vote, Integer hasvote,
                                  SupportColor spcolor, List<VoteReplyDetail> hotreply,
                                  List<VoteReplyDetail> newreply, List<VoteReplyDetail> myreply,
                                  Integer myreplytotal) {
        this.vote = vote;
        this.hasvote = hasvote;
        this.spcolor = spcolor;
        this.hotreply = immutableCopyOf(hotreply);
        this.newreply = immutableCopyOf(newreply);
        this.myreply = immutableCopyOf(myreply);
        this.myreplytotal = myreplytotal;
    }

    /**
     * Called only from Builder.build: assignment is delegated to the public constructor, and
     * setBuilder runs after it so the builder is attached to a message whose fields are all set.
     */
    private PostsGetVoteDetailResp(Builder builder) {
        this(builder.vote, builder.hasvote, builder.spcolor, builder.hotreply,
             builder.newreply, builder.myreply, builder.myreplytotal);
        setBuilder(builder);
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PostsGetVoteDetailResp)) return false;
        PostsGetVoteDetailResp o = (PostsGetVoteDetailResp) other;
        // Compares all seven fields with the inherited two-argument equals helper, in declaration
        // order, stopping at the first mismatch.
        return equals(vote, o.vote)
                && equals(hasvote, o.hasvote)
                && equals(spcolor, o.spcolor)
                && equals(hotreply, o.hotreply)
                && equals(newreply, o.newreply)
                && equals(myreply, o.myreply)
                && equals(myreplytotal, o.myreplytotal);
    }

    @Override public int hashCode() {
        // hashCode is an inherited cache in which 0 means not yet computed, so a message whose
        // hash really comes out as 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = vote != null ? vote.hashCode() : 0;
            result = result * 37 + (hasvote != null ? hasvote.hashCode() : 0);
            result = result * 37 + (spcolor != null ? spcolor.hashCode() : 0);
            // Null lists add 1 rather than 0; with every field null the steps run 0, 0, 0, 1, 38,
            // 1407 and end at 1407*37+0 = 52059.
            result = result * 37 + (hotreply != null ? hotreply.hashCode() : 1);
            result = result * 37 + (newreply != null ? newreply.hashCode() : 1);
            result = result * 37 + (myreply != null ? myreply.hashCode() : 1);
            result = result * 37 + (myreplytotal != null ? myreplytotal.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable counterpart with public fields whose setters return this for chaining; no field here
     * is marked REQUIRED, so build runs no required-field check.
     */
    public static final class Builder extends Message.Builder<PostsGetVoteDetailResp> {

        public TopicDetail vote;
        public Integer hasvote;
        public SupportColor spcolor;
        public List<VoteReplyDetail> hotreply;
        public List<VoteReplyDetail> newreply;
        public List<VoteReplyDetail> myreply;
        public Integer myreplytotal;

        public Builder() {
        }

        /**
         * A null message returns right after super(message) and leaves every field null; otherwise
         * the lists are taken through copyOf and the other fields share the message's references.
         */
        public Builder(PostsGetVoteDetailResp message) {
            super(message);
            if (message == null) return;
            this.vote = message.vote;
            this.hasvote = message.hasvote;
            this.spcolor = message.spcolor;
            this.hotreply = copyOf(message.hotreply);
            this.newreply = copyOf(message.newreply);
            this.myreply = copyOf(message.myreply);
            this.myreplytotal = message.myreplytotal;
        }

        public Builder vote(TopicDetail vote) {
            this.vote = vote;
            return this;
        }

        public Builder hasvote(Integer hasvote) {
            this.hasvote = hasvote;
            return this;
        }

        public Builder spcolor(SupportColor spcolor) {
            this.spcolor = spcolor;
            return this;
        }

        /**
         * Each list setter, like newreply and myreply below, passes its argument through
         * checkForNulls before storing it, unlike the scalar setters, which store the value as
         * given.
         */
        public Builder hotreply(List<VoteReplyDetail> hotreply) {
            this.hotreply = checkForNulls(hotreply);
            return this;
        }

        public Builder newreply(List<VoteReplyDetail> newreply) {
            this.newreply = checkForNulls(newreply);
            return this;
        }

        public Builder myreply(List<VoteReplyDetail> myreply) {
            this.myreply = checkForNulls(myreply);
            return this;
        }

        public Builder myreplytotal(Integer myreplytotal) {
            this.myreplytotal = myreplytotal;
            return this;
        }

        @Override public PostsGetVoteDetailResp build() {
            return new PostsGetVoteDetailResp(this);
        }
    }
}
