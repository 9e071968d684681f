/*
 * Describes a request whose INT32 cond is REQUIRED, while page and the UINT32 rid are optional.
 * Values go into the Builder. Its build() calls checkRequiredFields before the private constructor
 * copies them, so the check sees the builder's state. The public constructor assigns its three
 * arguments with no check. The message is immutable, compares all three fields and caches its
 * hash.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.UINT32;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class PostsGetChannelListReq extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * These defaults are not applied by the constructors, so unset fields remain null.
     */
    public static final Integer DEFAULT_COND = 0;
    public static final Integer DEFAULT_PAGE = 0;
    public static final Integer DEFAULT_RID = 0;

    @ProtoField(label = REQUIRED, tag = 1, type = INT32)
    public final Integer cond;

    @ProtoField(tag = 2, type = INT32)
    public final Integer page;

    @ProtoField(tag = 3, type = UINT32)
    public final Integer rid;

    public PostsGetChannelListReq(Integer cond, Integer page, Integer rid) {
        this.cond = cond;
        this.page = page;
        this.rid = rid;
    }

    private PostsGetChannelListReq(Builder builder) {
        this(builder.cond, builder.page, builder.rid);
        setBuilder(builder);
    }

    @Override public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PostsGetChannelListReq)) return false;
        PostsGetChannelListReq o2 = (PostsGetChannelListReq) o;
        return equals(cond, o2.cond)
                && equals(page, o2.page)
                && equals(rid, o2.rid);
    }

    /**
     * Example: cond 1, page 0, rid 9 gives 1, then 37, then 1369 + 9 = 1378. The result is stored
     * in the inherited hashCode field and reused while non-zero.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = cond != null ? cond.hashCode() : 0;
            result = result * 37 + (page != null ? page.hashCode() : 0);
            result = result * 37 + (rid != null ? rid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsGetChannelListReq> {

        public Integer cond;

        public Integer page;

        public Integer rid;

        public Builder() {
        }

        /**
         * Copies cond, page and rid so a request can be rebuilt with, say, a different page. A
         * null message leaves the builder empty.
         */
        public Builder(PostsGetChannelListReq message) {
            super(message);
            if (message == null) return;
            this.cond = message.cond;
            this.page = message.page;
            this.rid = message.rid;
        }

        public Builder cond(Integer cond) {
            this.cond = cond;
            return this;
        }

        public Builder page(Integer page) {
            this.page = page;
            return this;
        }

        public Builder rid(Integer rid) {
            this.rid = rid;
            return this;
        }

        /**
         * The check runs against the builder's fields before any message is created, so it must
         * stay ahead of the constructor call.
         */
        @Override public PostsGetChannelListReq build() {
            checkRequiredFields();
            return new PostsGetChannelListReq(this);
        }
    }
}
