/*
 * Holds a response with two optional fields: a signed sequence number, seq, and a string, code.
 * Nothing is required, so build constructs the message from whatever the Builder holds, nulls
 * included.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetMobileCodeResp extends Message {
    
    public static final String DEFAULT_CODE = "";
    
    private static final long serialVersionUID = 0;
    
    public static final Integer DEFAULT_SEQ = 0;
    
    /**
     * INT32 keeps Java's full signed range, unlike the UINT32 fields in the sibling messages, so
     * negative seq values round-trip unchanged.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer seq;
    
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String code;
    
    public UserGetMobileCodeResp(Integer seq, String code) {
        this.seq = seq;
        this.code = code;
    }
    
    private UserGetMobileCodeResp(Builder builder) {
        this(builder.seq, builder.code);
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof UserGetMobileCodeResp))
            return false;
        UserGetMobileCodeResp o = (UserGetMobileCodeResp) other;
        return equals(seq, o.seq) && equals(code, o.code);
    }
    
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = seq != null ? seq.hashCode() : 0;
            // Example: seq 2 with a null code gives 2*37+0 = 74. seq 0 with a null code gives 0,
            // which the cache treats as "not computed", so it is recomputed each call.
            result = result * 37 + (code != null ? code.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
    
    public static final class Builder extends com.squareup.wire2.Message.Builder<UserGetMobileCodeResp> {
        
        public Integer seq;
        
        public String code;
        
        public Builder() {
            
        }
        
        /**
         * Copies both fields from an existing message so one can be changed and rebuilt. A null
         * message simply leaves them unset.
         */
        public Builder(UserGetMobileCodeResp message) {
            super(message);
            if (message == null)
                return;
            this.seq = message.seq;
            this.code = message.code;
        }
        
        public Builder seq(Integer seq) {
            this.seq = seq;
            return this;
        }
        
        public Builder code(String code) {
            this.code = code;
            return this;
        }
        
        @Override
        public UserGetMobileCodeResp build() {
            // No required-field check is made, because neither field is labelled REQUIRED.
            return new UserGetMobileCodeResp(this);
        }
    }
}
