/*
 * Immutable protobuf request asking about blacklist status between the caller and a given uid,
 * with an operation code selecting which direction is checked. Both fields are REQUIRED, and the
 * nested Builder's build() checks both before the private constructor copies them. equals and
 * hashCode cover the two fields, with the hash cached in the base class.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.UINT32;
import static com.squareup.wire2.Message.Label.REQUIRED;

//查询是否被加入黑名单

public final class UserCheckBlackReq extends Message {

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_OPTYPE = 0;
    public static final Integer DEFAULT_UID = 0;

    /**
     * 操作类型 1:验证是否被拉黑 2: 验证者是否拉黑   此字段为必填字段
     **/
    @ProtoField(label = REQUIRED, type = INT32, tag = 1)
    public final Integer optype;

    /**
     * 验证者id   此字段为必填字段
     **/
    @ProtoField(label = REQUIRED, type = UINT32, tag = 2)
    public final Integer uid;

    /**
     * Stores both values unchecked; only build() enforces that they are present.
     */
    public UserCheckBlackReq(Integer optype, Integer uid) {
        this.optype = optype;
        this.uid = uid;
    }

    private UserCheckBlackReq(Builder builder) {
        this(builder.optype, builder.uid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UserCheckBlackReq)) return false;
        UserCheckBlackReq o1 = (UserCheckBlackReq) o;
        // Equal when optype and uid both match, null matching null.
        return equals(optype, o1.optype)
                && equals(uid, o1.uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Worked example: optype 2 and uid 7 give 2*37+7 = 81, which is then cached.
            result = optype != null ? optype.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UserCheckBlackReq> {

        public Integer optype;
        public Integer uid;

        public Builder() {
        }

        /**
         * Copies both fields from an existing request; a null argument leaves them unset.
         */
        public Builder(UserCheckBlackReq request) {
            super(request);
            if (request == null) return;
            this.optype = request.optype;
            this.uid = request.uid;
        }

        /**
         * 操作类型 1:验证是否被拉黑 2: 验证者是否拉黑   此字段为必填字段
         **/
        public Builder optype(Integer optype) {
            this.optype = optype;
            return this;
        }

        /**
         * 验证者id   此字段为必填字段
         **/
        public Builder uid(Integer uid) {
            this.uid = uid;
            return this;
        }

        @Override
        public UserCheckBlackReq build() {
            // The inherited check fails unless optype and uid are set; neither value is
            // range-checked.
            checkRequiredFields();
            return new UserCheckBlackReq(this);
        }
    }
}
