/*
 * Immutable password-reset request message with four fields, all labelled REQUIRED: account type,
 * account, verify code and new password. A caller fills the nested Builder and calls build(),
 * which runs the base-class check on those fields before the private constructor copies them. The
 * public constructor takes the same four values in tag order with no check. Equality and the
 * cached hash cover all four fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.ENUM;
import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class UserResetPasswdReq extends Message
{
    private static final long serialVersionUID = 0L;
    
    /**
     * Declared defaults, with AT_MOBILE for the account type. The constructors do not apply them,
     * so an unset field is null.
     */
    public static final AccountType DEFAULT_ACCOUNTTYPE = AccountType.AT_MOBILE;
    public static final String DEFAULT_ACCOUNT = "";
    public static final String DEFAULT_VERIFYCODE = "";
    public static final String DEFAULT_NEWPASSWD = "";
    
    /** 帐号类型 */
    @ProtoField(tag = 1, type = ENUM, label = REQUIRED)
    public final AccountType accounttype;
    
    /** 注册帐号 */
    @ProtoField(tag = 2, type = STRING, label = REQUIRED)
    public final String account;
    
    /** 验证码 */
    @ProtoField(tag = 3, type = STRING, label = REQUIRED)
    public final String verifycode;
    
    /** 新密码 */
    @ProtoField(tag = 4, type = STRING, label = REQUIRED)
    public final String newpasswd;
    
    /**
     * Parameters follow tags 1 to 4. account, verifycode and newpasswd are all String, so their
     * order must be kept by hand.
     */
    public UserResetPasswdReq(AccountType accounttype, String account,
            String verifycode, String newpasswd)
    {
        this.accounttype = accounttype;
        this.account = account;
        this.verifycode = verifycode;
        this.newpasswd = newpasswd;
    }
    
    private UserResetPasswdReq(Builder builder)
    {
        this(builder.accounttype, builder.account, builder.verifycode,
                builder.newpasswd);
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (!(o instanceof UserResetPasswdReq))
            return false;
        UserResetPasswdReq other = (UserResetPasswdReq)o;
        // Field-by-field comparison in tag order through the inherited two-argument equals helper.
        return equals(accounttype, other.accounttype)
                && equals(account, other.account)
                && equals(verifycode, other.verifycode)
                && equals(newpasswd, other.newpasswd);
    }
    
    @Override
    public int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
            // The running value is multiplied by 37 and the next field's hash added, counting null
            // as 0. A zero result is not cached and is recomputed on the next call.
            result = accounttype != null ? accounttype.hashCode() : 0;
            result = result * 37 + (account != null ? account.hashCode() : 0);
            result = result * 37
                    + (verifycode != null ? verifycode.hashCode() : 0);
            result = result * 37 + (newpasswd != null ? newpasswd.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
    
    public static final class Builder
            extends Message.Builder<UserResetPasswdReq>
    {
        public AccountType accounttype;
        public String account;
        public String verifycode;
        public String newpasswd;
        
        public Builder()
        {
        }
        
        public Builder(UserResetPasswdReq message)
        {
            // The base constructor runs first with the possibly null message. A null message
            // leaves all four fields null, so each still has to be set before build().
            super(message);
            if (message == null)
                return;
            this.accounttype = message.accounttype;
            this.account = message.account;
            this.verifycode = message.verifycode;
            this.newpasswd = message.newpasswd;
        }
        
        /** 帐号类型 */
        public Builder accounttype(AccountType accounttype)
        {
            this.accounttype = accounttype;
            return this;
        }
        
        /** 注册帐号 */
        public Builder account(String account)
        {
            this.account = account;
            return this;
        }
        
        /** 验证码 */
        public Builder verifycode(String verifycode)
        {
            this.verifycode = verifycode;
            return this;
        }
        
        /** 新密码 */
        public Builder newpasswd(String newpasswd)
        {
            this.newpasswd = newpasswd;
            return this;
        }
        
        @Override
        public UserResetPasswdReq build()
        {
            // Kept ahead of construction so that the REQUIRED check on the builder's four fields
            // runs before any message exists.
            checkRequiredFields();
            return new UserResetPasswdReq(this);
        }
    }
}
