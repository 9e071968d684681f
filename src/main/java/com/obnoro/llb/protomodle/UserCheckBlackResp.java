/*
 * Immutable protobuf response carrying one REQUIRED integer flag for a blacklist check, with a
 * nested Builder that checks the flag is present before build() freezes it.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Label.REQUIRED;

//返回 0: 不存在 1: 存在

public final class UserCheckBlackResp extends Message {

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_ISBLACK = 0;

    /**
     * 是否存在
     **/
    @ProtoField(label = REQUIRED, type = INT32, tag = 1)
    public final Integer isblack;

    /**
     * Stores the flag unchecked, so null is possible on this path.
     */
    public UserCheckBlackResp(Integer isblack) {
        this.isblack = isblack;
    }

    private UserCheckBlackResp(Builder builder) {
        this(builder.isblack);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UserCheckBlackResp)) return false;
        UserCheckBlackResp o1 = (UserCheckBlackResp) o;
        return equals(isblack, o1.isblack);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // With a single field the hash is the Integer's own value: isblack 1 hashes to 1,
            // while isblack 0 hashes to 0 and is therefore recomputed on each call.
            result = isblack != null ? isblack.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UserCheckBlackResp> {

        public Integer isblack;

        public Builder() {
        }

        public Builder(UserCheckBlackResp response) {
            super(response);
            if (response == null) return;
            this.isblack = response.isblack;
        }

        /**
         * 是否存在
         **/
        public Builder isblack(Integer isblack) {
            this.isblack = isblack;
            return this;
        }

        @Override
        public UserCheckBlackResp build() {
            // The inherited check fails while isblack is null.
            checkRequiredFields();
            return new UserCheckBlackResp(this);
        }
    }
}
