/*
 * Wraps a request carrying one optional signed 32-bit field, isnew. Its nested Builder copies that
 * field into the immutable message on build without checking it.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetIMTokenReq extends Message {
    
    private static final long serialVersionUID = 0;
    
    public static final Integer DEFAULT_ISNEW = 0;
    
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer isnew;
    
    public UserGetIMTokenReq(Integer isnew) {
        this.isnew = isnew;
    }
    
    /**
     * Runs the field constructor first, as Java requires, then registers the builder with the base
     * class.
     */
    private UserGetIMTokenReq(Builder builder) {
        this(builder.isnew);
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof UserGetIMTokenReq))
            return false;
        UserGetIMTokenReq o = (UserGetIMTokenReq) other;
        return equals(isnew, o.isnew);
    }
    
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // With a single field the hash is that Integer's own hash: isnew 1 gives 1. Both isnew
            // 0 and null give 0, which leaves the cache looking empty, so the hash is recomputed
            // on every call.
            result = isnew != null ? isnew.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }
    
    public static final class Builder extends com.squareup.wire2.Message.Builder<UserGetIMTokenReq> {
        
        public Integer isnew;
        
        public Builder() {
            
        }
        
        public Builder(UserGetIMTokenReq message) {
            super(message);
            if (message == null)
                return;
            this.isnew = message.isnew;
        }
        
        public Builder isnew(Integer isnew) {
            this.isnew = isnew;
            return this;
        }
        
        @Override
        public UserGetIMTokenReq build() {
            return new UserGetIMTokenReq(this);
        }
    }
}
