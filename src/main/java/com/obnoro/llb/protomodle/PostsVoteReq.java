/*
 * Request message combining a required uint32 tid with a required SupportColor enum spcolor. The
 * Builder gathers both, and build() runs checkRequiredFields and then the private constructor,
 * which delegates to the public one and then calls setBuilder. equals compares tid then spcolor,
 * and hashCode folds both into a value cached in the inherited field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsVoteReq extends Message {
    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_TID = 0;
    /**
     * The constructors never fall back to SC_UNKOWN or to 0; fields left unset stay null.
     */
    public static final SupportColor DEFAULT_SPCOLOR = SupportColor.SC_UNKOWN;
    @ProtoField(
            tag = 1,
            type = Datatype.UINT32,
            label = Label.REQUIRED
    )
    public final Integer tid;
    @ProtoField(
            tag = 2,
            type = Datatype.ENUM,
            label = Label.REQUIRED
    )
    public final SupportColor spcolor;

    public PostsVoteReq(Integer tid, SupportColor spcolor) {
        this.tid = tid;
        this.spcolor = spcolor;
    }

    private PostsVoteReq(PostsVoteReq.Builder builder) {
        this(builder.tid, builder.spcolor);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof PostsVoteReq)) {
            return false;
        } else {
            PostsVoteReq o = (PostsVoteReq)other;
            return this.equals(this.tid, o.tid) && this.equals(this.spcolor, o.spcolor);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if(result == 0) {
            result = this.tid != null?this.tid.hashCode():0;
            // Enum hashCode is identity-based, so the cached value can differ between JVM runs but
            // stays stable within one; tid=3 with spcolor null gives 3*37 + 0 = 111.
            result = result * 37 + (this.spcolor != null?this.spcolor.hashCode():0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends com.squareup.wire2.Message.Builder<PostsVoteReq> {
        public Integer tid;
        public SupportColor spcolor;

        public Builder() {
        }

        public Builder(PostsVoteReq message) {
            super(message);
            if(message != null) {
                this.tid = message.tid;
                this.spcolor = message.spcolor;
            }

        }

        public PostsVoteReq.Builder tid(Integer tid) {
            this.tid = tid;
            return this;
        }

        public PostsVoteReq.Builder spcolor(SupportColor spcolor) {
            this.spcolor = spcolor;
            return this;
        }

        /**
         * checkRequiredFields runs before the private constructor is entered, so any
         * required-field check on tid and spcolor applies before the message exists.
         */
        public PostsVoteReq build() {
            this.checkRequiredFields();
            return new PostsVoteReq(this);
        }
    }
}
