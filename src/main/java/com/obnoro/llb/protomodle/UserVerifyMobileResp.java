/*
 * Field-less wire response message: every instance equals every other instance of this type and
 * hashes to 0, and its Builder only passes itself to the base Message.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;

public final class UserVerifyMobileResp extends Message {

    private static final long serialVersionUID = 0L;

    public UserVerifyMobileResp() {
    }

    private UserVerifyMobileResp(Builder builder) {
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UserVerifyMobileResp)) return false;
        // With no fields to compare, any other instance of this type counts as equal.
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public static final class Builder extends Message.Builder<UserVerifyMobileResp> {

        public Builder() {
        }

        public Builder(UserVerifyMobileResp message) {
            super(message);
        }

        @Override
        public UserVerifyMobileResp build() {
            return new UserVerifyMobileResp(this);
        }
    }
}
