/*
 * Models a request with one required unsigned 32-bit id. build verifies through the base class
 * that id was set, then creates the immutable message.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetIMUserIdReq extends Message {
    
    private static final long serialVersionUID = 0;
    
    public static final Integer DEFAULT_ID = 0;
    
    /**
     * Declared UINT32 but held in a signed Integer, so ids above 2147483647 appear negative in
     * Java.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT32)
    public final Integer id;
    
    public UserGetIMUserIdReq(Integer id) {
        this.id = id;
    }
    
    private UserGetIMUserIdReq(Builder builder) {
        this(builder.id);
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof UserGetIMUserIdReq))
            return false;
        UserGetIMUserIdReq o = (UserGetIMUserIdReq) other;
        return equals(id, o.id);
    }
    
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is simply id's Integer hash, so id 5 hashes to 5 and null maps to 0.
            result = id != null ? id.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }
    
    public static final class Builder extends com.squareup.wire2.Message.Builder<UserGetIMUserIdReq> {
        
        public Integer id;
        
        public Builder() {
            
        }
        
        /**
         * Copies id from an existing message so it can be changed and rebuilt. A null message
         * leaves id unset, and build will then reject the builder.
         */
        public Builder(UserGetIMUserIdReq message) {
            super(message);
            if (message == null)
                return;
            this.id = message.id;
        }
        
        public Builder id(Integer id) {
            this.id = id;
            return this;
        }
        
        @Override
        public UserGetIMUserIdReq build() {
            checkRequiredFields();
            return new UserGetIMUserIdReq(this);
        }
    }
}
