/*
 * Immutable protobuf message carrying two optional string fields, province and city, at wire tags
 * 1 and 2. Instances come from the public constructor or from the nested Builder. The Builder's
 * build() passes its current values to the private constructor, which also hands the builder to
 * the base class through setBuilder. Equality and hashing cover both fields. The hash is cached in
 * the inherited hashCode field after its first computation.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.STRING;

public final class UserQueryAreaResp extends Message
{
    private static final long serialVersionUID = 0L;
    
    /**
     * Declared defaults that neither constructor applies, so an unset field stays null rather than
     * becoming the empty string.
     */
    public static final String DEFAULT_PROVINCE = "";
    public static final String DEFAULT_CITY = "";
    
    /** 省份 */
    @ProtoField(tag = 1, type = STRING)
    public final String province;
    
    /** 城市 */
    @ProtoField(tag = 2, type = STRING)
    public final String city;
    
    public UserQueryAreaResp(String province, String city)
    {
        this.province = province;
        this.city = city;
    }
    
    private UserQueryAreaResp(Builder builder)
    {
        this(builder.province, builder.city);
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (!(o instanceof UserQueryAreaResp))
            return false;
        UserQueryAreaResp other = (UserQueryAreaResp)o;
        return equals(province, other.province)
                && equals(city, other.city);
    }
    
    @Override
    public int hashCode()
    {
        // The inherited hashCode field caches the result, with 0 meaning not yet computed, so a
        // message whose fields hash to 0 is recomputed on every call. Example: province null and
        // city "a" gives 0 * 37 + 97 = 97.
        int result = hashCode;
        if (result == 0)
        {
            result = province != null ? province.hashCode() : 0;
            result = result * 37 + (city != null ? city.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
    
    public static final class Builder extends Message.Builder<UserQueryAreaResp>
    {
        public String province;
        public String city;
        
        public Builder()
        {
        }
        
        public Builder(UserQueryAreaResp message)
        {
            super(message);
            if (message == null)
                return;
            this.province = message.province;
            this.city = message.city;
        }
        
        /** 省份 */
        public Builder province(String province)
        {
            this.province = province;
            return this;
        }
        
        /** 城市 */
        public Builder city(String city)
        {
            this.city = city;
            return this;
        }
        
        @Override
        public UserQueryAreaResp build()
        {
            return new UserQueryAreaResp(this);
        }
    }
}
