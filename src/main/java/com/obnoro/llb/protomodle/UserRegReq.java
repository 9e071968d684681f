/*
 * Immutable registration request message with nine fields. The account type, account, password,
 * mobile number and verify code are labelled REQUIRED; imgcode, invitecode, umengtoken and unionid
 * are optional strings. Callers fill a Builder through its chained setters and call build(), which
 * runs the base-class check on the REQUIRED fields before the private constructor copies the
 * values. The public nine-argument constructor assigns directly without that check. Equality and
 * the cached hash cover all nine fields in declaration order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.ENUM;
import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class UserRegReq extends Message
{
    private static final long serialVersionUID = 0L;
    
    /**
     * Defaults are declared per field, with AT_MOBILE for the account type. The constructors never
     * substitute them for null, so they matter only to code that reads them explicitly.
     */
    public static final AccountType DEFAULT_ACCOUNTTYPE = AccountType.AT_MOBILE;
    public static final String DEFAULT_ACCOUNT = "";
    public static final String DEFAULT_PASSWD = "";
    public static final String DEFAULT_MOBILENO = "";
    public static final String DEFAULT_VERIFYCODE = "";
    public static final String DEFAULT_IMGCODE = "";
    public static final String DEFAULT_INVITECODE = "";
    public static final String DEFAULT_UMENGTOKEN = "";
    public static final String DEFAULT_UNIONID = "";
    
    /** 帐号类型 */
    @ProtoField(tag = 1, type = ENUM, label = REQUIRED)
    public final AccountType accounttype;
    
    /** 注册帐号 */
    @ProtoField(tag = 2, type = STRING, label = REQUIRED)
    public final String account;
    
    /** 注册密码 */
    @ProtoField(tag = 3, type = STRING, label = REQUIRED)
    public final String passwd;
    
    /** 手机号码 */
    @ProtoField(tag = 4, type = STRING, label = REQUIRED)
    public final String mobileno;
    
    /**
     * Fields from tag 5 on have no descriptive comment. Tags 6 through 9 carry no REQUIRED label,
     * so build() accepts them unset and they stay null.
     */
    @ProtoField(tag = 5, type = STRING, label = REQUIRED)
    public final String verifycode;
    
    @ProtoField(tag = 6, type = STRING)
    public final String imgcode;
    
    @ProtoField(tag = 7, type = STRING)
    public final String invitecode;
    
    @ProtoField(tag = 8, type = STRING)
    public final String umengtoken;
    
    @ProtoField(tag = 9, type = STRING)
    public final String unionid;
    
    /**
     * Arguments must follow field tags 1 through 9. Every parameter after the first is a String,
     * so swapping two of them compiles silently and sends the values under the wrong tags.
     */
    public UserRegReq(AccountType accounttype, String account, String passwd,
            String mobileno, String verifycode, String imgcode,
            String invitecode, String umengtoken, String unionid)
    {
        this.accounttype = accounttype;
        this.account = account;
        this.passwd = passwd;
        this.mobileno = mobileno;
        this.verifycode = verifycode;
        this.imgcode = imgcode;
        this.invitecode = invitecode;
        this.umengtoken = umengtoken;
        this.unionid = unionid;
    }
    
    /**
     * Reached only from Builder.build(). It reuses the public constructor to copy the values, then
     * passes the builder to setBuilder so the base class receives it.
     */
    private UserRegReq(Builder builder)
    {
        this(builder.accounttype, builder.account, builder.passwd,
                builder.mobileno, builder.verifycode, builder.imgcode,
                builder.invitecode, builder.umengtoken, builder.unionid);
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (!(o instanceof UserRegReq))
            return false;
        UserRegReq other = (UserRegReq)o;
        // Compares every field through the inherited two-argument equals helper. Because the class
        // is final, the instanceof test cannot admit a subclass, so the comparison stays
        // symmetric.
        return equals(accounttype, other.accounttype)
                && equals(account, other.account)
                && equals(passwd, other.passwd)
                && equals(mobileno, other.mobileno)
                && equals(verifycode, other.verifycode)
                && equals(imgcode, other.imgcode)
                && equals(invitecode, other.invitecode)
                && equals(umengtoken, other.umengtoken)
                && equals(unionid, other.unionid);
    }
    
    @Override
    public int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
            // Each step multiplies the running value by 37 and adds the next field's hash,
            // counting null as 0, so the field order here fixes the result. If all nine fields are
            // null the result is 0, which leaves the cache empty and is recomputed on every call.
            result = accounttype != null ? accounttype.hashCode() : 0;
            result = result * 37 + (account != null ? account.hashCode() : 0);
            result = result * 37 + (passwd != null ? passwd.hashCode() : 0);
            result = result * 37 + (mobileno != null ? mobileno.hashCode() : 0);
            result = result * 37
                    + (verifycode != null ? verifycode.hashCode() : 0);
            result = result * 37 + (imgcode != null ? imgcode.hashCode() : 0);
            result = result * 37
                    + (invitecode != null ? invitecode.hashCode() : 0);
            result = result * 37
                    + (umengtoken != null ? umengtoken.hashCode() : 0);
            result = result * 37 + (unionid != null ? unionid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
    
    public static final class Builder extends Message.Builder<UserRegReq>
    {
        public AccountType accounttype;
        public String account;
        public String passwd;
        public String mobileno;
        public String verifycode;
        public String imgcode;
        public String invitecode;
        public String umengtoken;
        public String unionid;
        
        public Builder()
        {
        }
        
        public Builder(UserRegReq message)
        {
            // The base constructor receives the message before the null check. For a null message
            // every field stays null, matching the no-argument builder.
            super(message);
            if (message == null)
                return;
            this.accounttype = message.accounttype;
            this.account = message.account;
            this.passwd = message.passwd;
            this.mobileno = message.mobileno;
            this.verifycode = message.verifycode;
            this.imgcode = message.imgcode;
            this.invitecode = message.invitecode;
            this.umengtoken = message.umengtoken;
            this.unionid = message.unionid;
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
        
        /** 注册密码 */
        public Builder passwd(String passwd)
        {
            this.passwd = passwd;
            return this;
        }
        
        /** 手机号码 */
        public Builder mobileno(String mobileno)
        {
            this.mobileno = mobileno;
            return this;
        }
        
        public Builder verifycode(String verifycode)
        {
            this.verifycode = verifycode;
            return this;
        }
        
        public Builder imgcode(String imgcode)
        {
            this.imgcode = imgcode;
            return this;
        }
        
        public Builder invitecode(String invitecode)
        {
            this.invitecode = invitecode;
            return this;
        }
        
        public Builder umengtoken(String umengtoken)
        {
            this.umengtoken = umengtoken;
            return this;
        }
        
        public Builder unionid(String unionid)
        {
            this.unionid = unionid;
            return this;
        }
        
        @Override
        public UserRegReq build()
        {
            // Must stay ahead of the constructor call, because the REQUIRED check runs on the
            // builder's own fields and a message is created only after it returns.
            checkRequiredFields();
            return new UserRegReq(this);
        }
    }
}
