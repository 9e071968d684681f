/*
 * Encodes a paged request of three optional fields: an INT32 page, a GetPostSource enum and a
 * UINT32 id. The Builder collects the values, and build() hands itself to the private constructor.
 * That constructor assigns the fields through the public constructor and then records the builder
 * with setBuilder. With no REQUIRED field, build() performs no required-field check.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.ENUM;
import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.UINT32;

public final class PostsGetAdListReq extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * These constants are not applied by the constructors, so an unset page, source or id stays
     * null.
     */
    public static final Integer DEFAULT_PAGE = 0;
    public static final GetPostSource DEFAULT_SOURCE = GetPostSource.GPS_UNKNOW;
    public static final Integer DEFAULT_ID = 0;

    @ProtoField(tag = 1, type = INT32)
    public final Integer page;

    @ProtoField(tag = 2, type = ENUM)
    public final GetPostSource source;

    @ProtoField(tag = 3, type = UINT32)
    public final Integer id;

    public PostsGetAdListReq(Integer page, GetPostSource source, Integer id) {
        this.page = page;
        this.source = source;
        this.id = id;
    }

    private PostsGetAdListReq(Builder builder) {
        this(builder.page, builder.source, builder.id);
        setBuilder(builder);
    }

    @Override public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PostsGetAdListReq)) return false;
        PostsGetAdListReq o2 = (PostsGetAdListReq) o;
        return equals(page, o2.page)
                && equals(source, o2.source)
                && equals(id, o2.id);
    }

    /**
     * Cached after the first call in the inherited hashCode field. Example: page 3, source null,
     * id 10 gives 3, then 111, then 4107 + 10 = 4117. Because source is an enum whose hash is
     * identity-based, a set source makes the value unstable across JVM runs.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = page != null ? page.hashCode() : 0;
            result = result * 37 + (source != null ? source.hashCode() : 0);
            result = result * 37 + (id != null ? id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsGetAdListReq> {

        public Integer page;

        public GetPostSource source;

        public Integer id;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing request. Passing null gives the same empty state as
         * the no-arg constructor.
         */
        public Builder(PostsGetAdListReq message) {
            super(message);
            if (message == null) return;
            this.page = message.page;
            this.source = message.source;
            this.id = message.id;
        }

        public Builder page(Integer page) {
            this.page = page;
            return this;
        }

        public Builder source(GetPostSource source) {
            this.source = source;
            return this;
        }

        public Builder id(Integer id) {
            this.id = id;
            return this;
        }

        @Override public PostsGetAdListReq build() {
            return new PostsGetAdListReq(this);
        }
    }
}
