/*
 * Immutable wire message holding two required strings (mobile, code), an optional INT32 type and
 * an optional oldmobile string. It is made either with the public constructor, which stores
 * whatever it is given, or through the nested Builder, whose build() checks the REQUIRED-labelled
 * fields before constructing. equals and hashCode both cover all four fields, and the hash is
 * cached after the first call.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserVerifyMobileReq extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Defaults for absent fields; neither constructor applies them, so an unset field stays null.
     */
    public static final String DEFAULT_MOBILE = "";
    public static final String DEFAULT_CODE = "";
    public static final Integer DEFAULT_TYPE = 0;
    public static final String DEFAULT_OLDMOBILE = "";

    /**
     * Tags 1 and 2 are REQUIRED, and only Builder.build() enforces that; the public constructor
     * accepts nulls here.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String mobile;

    @ProtoField(tag = 2, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String code;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer type;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String oldmobile;

    public UserVerifyMobileReq(String mobile, String code, Integer type, String oldmobile) {
        this.mobile = mobile;
        this.code = code;
        this.type = type;
        this.oldmobile = oldmobile;
    }

    private UserVerifyMobileReq(Builder builder) {
        // Fields must be assigned through this(...) first, since Java requires the explicit
        // constructor call to come before setBuilder.
        this(builder.mobile, builder.code, builder.type, builder.oldmobile);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UserVerifyMobileReq)) return false;
        UserVerifyMobileReq o = (UserVerifyMobileReq) other;
        return equals(mobile, o.mobile)
                && equals(code, o.code)
                && equals(type, o.type)
                && equals(oldmobile, o.oldmobile);
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed, so a message whose real hash is 0 is recomputed on every
        // call.
        int result = hashCode;
        if (result == 0) {
            // Each step is result*37 plus the field's hash, with null counting as 0; e.g. only
            // type=1 set gives 0, 0, then 0*37+1 = 1, then 1*37+0 = 37.
            result = mobile != null ? mobile.hashCode() : 0;
            result = result * 37 + (code != null ? code.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (oldmobile != null ? oldmobile.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UserVerifyMobileReq> {

        public String mobile;
        public String code;
        public Integer type;
        public String oldmobile;

        public Builder() {
        }

        public Builder(UserVerifyMobileReq message) {
            super(message);
            // A null message leaves every field null, the same as the no-arg constructor.
            if (message == null) return;
            this.mobile = message.mobile;
            this.code = message.code;
            this.type = message.type;
            this.oldmobile = message.oldmobile;
        }

        public Builder mobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder oldmobile(String oldmobile) {
            this.oldmobile = oldmobile;
            return this;
        }

        @Override
        public UserVerifyMobileReq build() {
            // Fails here if mobile or code is still null, so no instance is built without them.
            checkRequiredFields();
            return new UserVerifyMobileReq(this);
        }
    }
}
