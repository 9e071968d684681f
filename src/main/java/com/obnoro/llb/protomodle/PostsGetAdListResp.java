/*
 * Wraps a single repeated list of OpDetail messages in an immutable response. The constructor
 * stores immutableCopyOf(ads). The Builder's setter runs the list through checkForNulls, and its
 * copy constructor takes copyOf of the message's list. With no required field, build() goes
 * straight to the private constructor.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire2.Message.Label.REPEATED;

public final class PostsGetAdListResp extends Message {
    private static final long serialVersionUID = 0L;
    public static final List<OpDetail> DEFAULT_ADS = Collections.emptyList();

    @ProtoField(label = REPEATED, messageType = OpDetail.class, tag = 1)
    public final List<OpDetail> ads;

    public PostsGetAdListResp(List<OpDetail> ads) {
        this.ads = immutableCopyOf(ads);
    }

    private PostsGetAdListResp(Builder builder) {
        this(builder.ads);
        setBuilder(builder);
    }

    @Override public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PostsGetAdListResp)) return false;
        PostsGetAdListResp o2 = (PostsGetAdListResp) o;
        return equals(ads, o2.ads);
    }

    /**
     * A null list hashes to 1 rather than 0. The result is cached in the inherited hashCode field
     * and reused while non-zero.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ads != null ? ads.hashCode() : 1;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsGetAdListResp> {

        public List<OpDetail> ads;

        public Builder() {
        }

        public Builder(PostsGetAdListResp message) {
            super(message);
            if (message == null) return;
            this.ads = copyOf(message.ads);
        }

        public Builder ads(List<OpDetail> ads) {
            this.ads = checkForNulls(ads);
            return this;
        }

        @Override public PostsGetAdListResp build() {
            return new PostsGetAdListResp(this);
        }
    }
}
