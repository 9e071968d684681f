/*
 * Field-less response message: any two instances are equal and all hash to 0. The nested Builder
 * only passes itself, or a source message, to the base class.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;

public final class UserResetPasswdResp extends Message
{
    private static final long serialVersionUID = 0L;
    
    public UserResetPasswdResp()
    {
    }
    
    private UserResetPasswdResp(Builder builder)
    {
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object o)
    {
        // With no fields to compare, type alone decides equality, which stays consistent with the
        // constant hash below.
        return o instanceof UserResetPasswdResp;
    }
    
    @Override
    public int hashCode()
    {
        return 0;
    }
    
    public static final class Builder
            extends Message.Builder<UserResetPasswdResp>
    {
        public Builder()
        {
        }
        
        public Builder(UserResetPasswdResp message)
        {
            super(message);
        }
        
        @Override
        public UserResetPasswdResp build()
        {
            return new UserResetPasswdResp(this);
        }
    }
}
