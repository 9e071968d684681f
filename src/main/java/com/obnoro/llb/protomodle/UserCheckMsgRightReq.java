/*
 * Immutable protobuf request carrying an optional uid for a message-permission check, built
 * through a nested Builder that needs no field set before build().
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.UINT32;

//消息权限检测

public final class UserCheckMsgRightReq extends Message {

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_UID = 0;

    /**
     * 查询者的id
     **/
    @ProtoField(type = UINT32, tag = 1)
    public final Integer uid;

    /**
     * uid may be null here or through the Builder, since the field is optional.
     */
    public UserCheckMsgRightReq(Integer uid) {
        this.uid = uid;
    }

    private UserCheckMsgRightReq(Builder builder) {
        this(builder.uid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UserCheckMsgRightReq)) return false;
        UserCheckMsgRightReq o1 = (UserCheckMsgRightReq) o;
        return equals(uid, o1.uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash equals uid itself; uid 0 or null hashes to 0, which the cache treats as
            // unset, so it is recomputed on each call.
            result = uid != null ? uid.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UserCheckMsgRightReq> {

        public Integer uid;

        public Builder() {
        }

        public Builder(UserCheckMsgRightReq request) {
            super(request);
            if (request == null) return;
            this.uid = request.uid;
        }

        /**
         * 查询者的id
         **/
        public Builder uid(Integer uid) {
            this.uid = uid;
            return this;
        }

        @Override
        public UserCheckMsgRightReq build() {
            // Builds without a required-field check, so an empty builder yields a request whose
            // uid is null.
            return new UserCheckMsgRightReq(this);
        }
    }
}
