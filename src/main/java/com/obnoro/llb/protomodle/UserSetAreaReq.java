/*
 * Immutable request message wrapping one REQUIRED nested Area message at tag 1. build() runs the
 * base-class REQUIRED check before constructing, while the public constructor does not. Equality
 * and the cached hash delegate to the Area's own equals and hashCode.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Label.REQUIRED;

public final class UserSetAreaReq extends Message
{
    private static final long serialVersionUID = 0L;
    
    /** 地域信息 */
    @ProtoField(tag = 1, label = REQUIRED)
    public final Area area;
    
    public UserSetAreaReq(Area area)
    {
        this.area = area;
    }
    
    private UserSetAreaReq(Builder builder)
    {
        this(builder.area);
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (!(o instanceof UserSetAreaReq))
            return false;
        UserSetAreaReq other = (UserSetAreaReq)o;
        return equals(area, other.area);
    }
    
    @Override
    public int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
            // With one field the hash is just the Area's hash, or 0 when area is null. A 0 result
            // is recomputed on each call instead of cached.
            result = area != null ? area.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }
    
    public static final class Builder extends Message.Builder<UserSetAreaReq>
    {
        public Area area;
        
        public Builder()
        {
        }
        
        public Builder(UserSetAreaReq message)
        {
            super(message);
            if (message == null)
                return;
            this.area = message.area;
        }
        
        /** 地域信息 */
        public Builder area(Area area)
        {
            this.area = area;
            return this;
        }
        
        @Override
        public UserSetAreaReq build()
        {
            // The REQUIRED check runs on the builder's area before any message is created.
            checkRequiredFields();
            return new UserSetAreaReq(this);
        }
    }
}
