/*
 * Immutable response message with a REQUIRED boolean islimit and an optional uint32 leftcount. The
 * nested Builder collects both, and build() runs the base-class REQUIRED check before the private
 * constructor copies them. The public constructor assigns directly. Equality and the cached hash
 * cover both fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.BOOL;
import static com.squareup.wire2.Message.Datatype.UINT32;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class UserSetAreaLimitResp extends Message
{
    private static final long serialVersionUID = 0L;
    
    /**
     * Defaults of false and 0 that neither constructor applies, so an unset leftcount remains
     * null.
     */
    public static final Boolean DEFAULT_ISLIMIT = false;
    public static final Integer DEFAULT_LEFTCOUNT = 0;
    
    /** 该省是否限制登录 */
    @ProtoField(tag = 1, type = BOOL, label = REQUIRED)
    public final Boolean islimit;
    
    /** 如果不限制登录，剩余免审核次数 */
    @ProtoField(tag = 2, type = UINT32)
    public final Integer leftcount;
    
    public UserSetAreaLimitResp(Boolean islimit, Integer leftcount)
    {
        this.islimit = islimit;
        this.leftcount = leftcount;
    }
    
    private UserSetAreaLimitResp(Builder builder)
    {
        this(builder.islimit, builder.leftcount);
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (!(o instanceof UserSetAreaLimitResp))
            return false;
        UserSetAreaLimitResp other = (UserSetAreaLimitResp)o;
        return equals(islimit, other.islimit)
                && equals(leftcount, other.leftcount);
    }
    
    @Override
    public int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
            // Boolean hashes are 1231 for true and 1237 for false. For example, islimit true with
            // leftcount 5 gives 1231 * 37 + 5 = 45552. Both fields null gives 0, which is never
            // cached.
            result = islimit != null ? islimit.hashCode() : 0;
            result = result * 37 + (leftcount != null ? leftcount.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
    
    public static final class Builder
            extends Message.Builder<UserSetAreaLimitResp>
    {
        public Boolean islimit;
        public Integer leftcount;
        
        public Builder()
        {
        }
        
        public Builder(UserSetAreaLimitResp message)
        {
            super(message);
            // A null source leaves both fields null after the base constructor has run, so islimit
            // must still be set before build().
            if (message == null)
                return;
            this.islimit = message.islimit;
            this.leftcount = message.leftcount;
        }
        
        /** 该省是否限制登录 */
        public Builder islimit(Boolean islimit)
        {
            this.islimit = islimit;
            return this;
        }
        
        /** 如果不限制登录，剩余免审核次数 */
        public Builder leftcount(Integer leftcount)
        {
            this.leftcount = leftcount;
            return this;
        }
        
        @Override
        public UserSetAreaLimitResp build()
        {
            // leftcount carries no REQUIRED label, so this check concerns islimit alone.
            checkRequiredFields();
            return new UserSetAreaLimitResp(this);
        }
    }
}
