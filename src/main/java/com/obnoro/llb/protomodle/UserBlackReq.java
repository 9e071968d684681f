/*
 * Immutable protobuf request for a blacklist operation, carrying an operation code and the uid it
 * targets, both REQUIRED. The nested Builder collects the two values, and build() checks that both
 * are present before the private constructor freezes them. equals and hashCode use both fields,
 * and the hash is cached after first use.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.UINT32;
import static com.squareup.wire2.Message.Label.REQUIRED;

//加黑与取消黑名单

public final class UserBlackReq extends Message {

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_OPTYPE = 0;
    public static final Integer DEFAULT_BLACKUID = 0;

    /**
     * 操作类型 1:加入黑名单 2:取消他人黑名单   此字段为必填字段
     **/
    @ProtoField(label = REQUIRED, type = INT32, tag = 1)
    public final Integer optype;

    /**
     * 拉黑的id   此字段为必填字段
     **/
    @ProtoField(label = REQUIRED, type = UINT32, tag = 2)
    public final Integer blackuid;

    /**
     * No required-field check on this path, so either argument may be null.
     */
    public UserBlackReq(Integer optype, Integer blackuid) {
        this.optype = optype;
        this.blackuid = blackuid;
    }

    private UserBlackReq(Builder builder) {
        this(builder.optype, builder.blackuid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UserBlackReq)) return false;
        UserBlackReq o1 = (UserBlackReq) o;
        // Equal only when both optype and blackuid match, null matching null.
        return equals(optype, o1.optype)
                && equals(blackuid, o1.blackuid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Worked example: optype 1 and blackuid 5 give 1*37+5 = 42, which is kept in the
            // inherited cache.
            result = optype != null ? optype.hashCode() : 0;
            result = result * 37 + (blackuid != null ? blackuid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UserBlackReq> {

        public Integer optype;
        public Integer blackuid;

        public Builder() {
        }

        /**
         * Copies both fields from an existing request; a null argument leaves them unset.
         */
        public Builder(UserBlackReq request) {
            super(request);
            if (request == null) return;
            this.optype = request.optype;
            this.blackuid = request.blackuid;
        }

        /**
         * 操作类型 1:加入黑名单 2:取消他人黑名单   此字段为必填字段
         **/
        public Builder optype(Integer optype) {
            this.optype = optype;
            return this;
        }

        /**
         * 拉黑的id   此字段为必填字段
         **/
        public Builder blackuid(Integer blackuid) {
            this.blackuid = blackuid;
            return this;
        }

        @Override
        public UserBlackReq build() {
            // The inherited check fails unless both fields are set; optype is not range-checked,
            // so a value outside 1 and 2 still builds.
            checkRequiredFields();
            return new UserBlackReq(this);
        }
    }
}
