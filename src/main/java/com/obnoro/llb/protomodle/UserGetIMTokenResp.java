/*
 * Carries a response made of two required strings, userid and token. The nested Builder gathers
 * them, and build checks the required fields through the base class before constructing the
 * immutable message. A caller must therefore set both before calling build.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetIMTokenResp extends Message {
    
    public static final String DEFAULT_TOKEN = "";
    
    private static final long serialVersionUID = 0;
    
    public static final String DEFAULT_USERID = "";
    
    /**
     * The REQUIRED label is what checkRequiredFields in build inspects. The public constructor
     * skips that check and can still produce a message holding null values.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.STRING)
    public final String userid;
    
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.STRING)
    public final String token;
    
    public UserGetIMTokenResp(String userid, String token) {
        this.userid = userid;
        this.token = token;
    }
    
    private UserGetIMTokenResp(Builder builder) {
        this(builder.userid, builder.token);
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof UserGetIMTokenResp))
            return false;
        UserGetIMTokenResp o = (UserGetIMTokenResp) other;
        return equals(userid, o.userid) && equals(token, o.token);
    }
    
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = userid != null ? userid.hashCode() : 0;
            // The hash is userid's hash times 37 plus token's hash. For userid "a" (hash 97) and a
            // null token the result is 3589.
            result = result * 37 + (token != null ? token.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
    
    public static final class Builder extends com.squareup.wire2.Message.Builder<UserGetIMTokenResp> {
        
        public String userid;
        
        public String token;
        
        public Builder() {
            
        }
        
        public Builder(UserGetIMTokenResp message) {
            super(message);
            if (message == null)
                return;
            this.userid = message.userid;
            this.token = message.token;
        }
        
        public Builder userid(String userid) {
            this.userid = userid;
            return this;
        }
        
        public Builder token(String token) {
            this.token = token;
            return this;
        }
        
        @Override
        public UserGetIMTokenResp build() {
            // Runs before construction, so a builder missing either string fails here instead of
            // yielding a half-filled message.
            checkRequiredFields();
            return new UserGetIMTokenResp(this);
        }
    }
}
