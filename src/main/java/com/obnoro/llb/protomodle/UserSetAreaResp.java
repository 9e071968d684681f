/*
 * Immutable response message carrying one optional nested Area at tag 1. build() makes no
 * required-field check, so a message with a null area can be built. Equality and the cached hash
 * follow the Area's own equals and hashCode.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserSetAreaResp extends Message
{
    private static final long serialVersionUID = 0L;
    
    /** 设定后的地域信息 */
    @ProtoField(tag = 1)
    public final Area area;
    
    public UserSetAreaResp(Area area)
    {
        this.area = area;
    }
    
    private UserSetAreaResp(Builder builder)
    {
        this(builder.area);
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (!(o instanceof UserSetAreaResp))
            return false;
        UserSetAreaResp other = (UserSetAreaResp)o;
        return equals(area, other.area);
    }
    
    @Override
    public int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
            // The hash is the Area's own hash, or 0 for null. The inherited cache treats 0 as not
            // computed, so those cases are recomputed on each call.
            result = area != null ? area.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }
    
    public static final class Builder extends Message.Builder<UserSetAreaResp>
    {
        public Area area;
        
        public Builder()
        {
        }
        
        public Builder(UserSetAreaResp message)
        {
            // The base constructor takes the source first; a null source then returns early and
            // leaves area null.
            super(message);
            if (message == null)
                return;
            this.area = message.area;
        }
        
        /** 设定后的地域信息 */
        public Builder area(Area area)
        {
            this.area = area;
            return this;
        }
        
        @Override
        public UserSetAreaResp build()
        {
            return new UserSetAreaResp(this);
        }
    }
}
