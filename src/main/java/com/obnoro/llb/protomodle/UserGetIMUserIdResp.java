/*
 * Represents a response holding a single required string, userid. It is built through the nested
 * Builder, whose build refuses to proceed while userid is null.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetIMUserIdResp extends Message {
    
    public static final String DEFAULT_USERID = "";
    
    private static final long serialVersionUID = 0;
    
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.STRING)
    public final String userid;
    
    public UserGetIMUserIdResp(String userid) {
        this.userid = userid;
    }
    
    /**
     * Assigns userid through the public constructor first, then passes the builder to the base
     * class, an order Java's constructor-chaining rule forces.
     */
    private UserGetIMUserIdResp(Builder builder) {
        this(builder.userid);
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof UserGetIMUserIdResp))
            return false;
        UserGetIMUserIdResp o = (UserGetIMUserIdResp) other;
        return equals(userid, o.userid);
    }
    
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Uses the String's own hash, computed as 31 times each earlier value plus the next
            // character. For userid "ab" that gives 97*31+98 = 3105, which is then cached.
            result = userid != null ? userid.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }
    
    public static final class Builder extends com.squareup.wire2.Message.Builder<UserGetIMUserIdResp> {
        
        public String userid;
        
        public Builder() {
            
        }
        
        public Builder(UserGetIMUserIdResp message) {
            super(message);
            if (message == null)
                return;
            this.userid = message.userid;
        }
        
        /**
         * The setter accepts null without complaint; the required check happens only in build.
         */
        public Builder userid(String userid) {
            this.userid = userid;
            return this;
        }
        
        @Override
        public UserGetIMUserIdResp build() {
            checkRequiredFields();
            return new UserGetIMUserIdResp(this);
        }
    }
}
