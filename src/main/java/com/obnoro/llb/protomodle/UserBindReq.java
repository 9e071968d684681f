/*
 * Immutable protobuf request for binding an account, carrying the account type, account string,
 * verification code and optional image code, invite code and password. Values are gathered on the
 * nested Builder. Its build() enforces the three REQUIRED fields before the private constructor
 * copies everything into final fields. equals and hashCode take in all six fields, passwd
 * included, and the hash is cached after its first computation.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.ENUM;
import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Label.REQUIRED;

//绑定第三方账号

public final class UserBindReq extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * accounttype is REQUIRED, so the Builder path never falls back to this AT_MOBILE default;
     * nothing in this class reads it.
     */
    public static final AccountType DEFAULT_ACCOUNTTYPE = AccountType.AT_MOBILE;
    public static final String DEFAULT_ACCOUNT = "";
    public static final String DEFAULT_VERIFYCODE = "";
    public static final String DEFAULT_IMGCODE = "";
    public static final String DEFAULT_INVITECODE = "";
    public static final String DEFAULT_PASSWD = "";

    /**
     * 账号类型   此字段为必填字段
     **/
    @ProtoField(label = REQUIRED, type = ENUM, tag = 1)
    public final AccountType accounttype;

    /**
     * 手机号  用#8600隔开
     **/
    @ProtoField(label = REQUIRED, type = STRING, tag = 2)
    public final String account;

    /**
     * 验证码   此字段为必填字段
     **/
    @ProtoField(label = REQUIRED, type = STRING, tag = 3)
    public final String verifycode;

    /**
     * 图形验证码
     **/
    @ProtoField(type = STRING, tag = 4)
    public final String imgcode;

    /**
     * 邀请码
     **/
    @ProtoField(type = STRING, tag = 5)
    public final String invitecode;

    /**
     * 密码
     **/
    @ProtoField(type = STRING, tag = 6)
    public final String passwd;

    /**
     * This public route skips the required-field check, so an instance built here may carry null
     * in accounttype, account or verifycode.
     */
    public UserBindReq(AccountType accounttype, String account, String verifycode, String imgcode, String invitecode, String passwd) {
        this.accounttype = accounttype;
        this.account = account;
        this.verifycode = verifycode;
        this.imgcode = imgcode;
        this.invitecode = invitecode;
        this.passwd = passwd;
    }

    private UserBindReq(Builder builder) {
        this(builder.accounttype, builder.account, builder.verifycode, builder.imgcode, builder.invitecode, builder.passwd);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UserBindReq)) return false;
        UserBindReq o1 = (UserBindReq) o;
        // All six fields must match, so two requests that differ only in passwd or in one of the
        // codes are unequal.
        return equals(accounttype, o1.accounttype)
                && equals(account, o1.account)
                && equals(verifycode, o1.verifycode)
                && equals(imgcode, o1.imgcode)
                && equals(invitecode, o1.invitecode)
                && equals(passwd, o1.passwd);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The fields are folded in declaration order with multiplier 37; an accounttype hash h
            // with all other fields null gives h*37^5, wrapped to int.
            result = accounttype != null ? accounttype.hashCode() : 0;
            result = result * 37 + (account != null ? account.hashCode() : 0);
            result = result * 37 + (verifycode != null ? verifycode.hashCode() : 0);
            result = result * 37 + (imgcode != null ? imgcode.hashCode() : 0);
            result = result * 37 + (invitecode != null ? invitecode.hashCode() : 0);
            result = result * 37 + (passwd != null ? passwd.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable builder with public fields; setters return this and accept null without complaint.
     */
    public static final class Builder extends Message.Builder<UserBindReq> {

        public AccountType accounttype;
        public String account;
        public String verifycode;
        public String imgcode;
        public String invitecode;
        public String passwd;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing request for editing; a null request leaves every
         * field unset.
         */
        public Builder(UserBindReq request) {
            super(request);
            if (request == null) return;
            this.accounttype = request.accounttype;
            this.account = request.account;
            this.verifycode = request.verifycode;
            this.imgcode = request.imgcode;
            this.invitecode = request.invitecode;
            this.passwd = request.passwd;
        }

        /**
         * 账号类型   此字段为必填字段
         **/
        public Builder accounttype(AccountType accounttype) {
            this.accounttype = accounttype;
            return this;
        }

        /**
         * 手机号  用#8600隔开
         **/
        public Builder account(String account) {
            this.account = account;
            return this;
        }

        /**
         * 验证码   此字段为必填字段
         **/
        public Builder verifycode(String verifycode) {
            this.verifycode = verifycode;
            return this;
        }

        /**
         * 图形验证码
         **/
        public Builder imgcode(String imgcode) {
            this.imgcode = imgcode;
            return this;
        }

        /**
         * 邀请码
         **/
        public Builder invitecode(String invitecode) {
            this.invitecode = invitecode;
            return this;
        }

        /**
         * 密码
         **/
        public Builder passwd(String passwd) {
            this.passwd = passwd;
            return this;
        }

        @Override
        public UserBindReq build() {
            // The inherited check fails if accounttype, account or verifycode is missing; imgcode,
            // invitecode and passwd may stay null.
            checkRequiredFields();
            return new UserBindReq(this);
        }
    }
}
