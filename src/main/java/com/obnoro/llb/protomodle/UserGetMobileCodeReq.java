/*
 * Describes a request tied to a mobile number: mobileno is required, and reason is an optional
 * VerifyReason enum. The Builder collects both, and build checks the required field before
 * constructing the message. reason may stay null throughout.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetMobileCodeReq extends Message {
    
    public static final String DEFAULT_MOBILENO = "";
    
    private static final long serialVersionUID = 0;
    
    /**
     * Names VR_REG as the schema default for reason, but the constructors never apply it. An unset
     * reason stays null in the message.
     */
    public static final VerifyReason DEFAULT_REASON = VerifyReason.VR_REG;
    
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.STRING)
    public final String mobileno;
    
    @ProtoField(tag = 2, type = Message.Datatype.ENUM)
    public final VerifyReason reason;
    
    public UserGetMobileCodeReq(String mobileno, VerifyReason reason) {
        this.mobileno = mobileno;
        this.reason = reason;
    }
    
    private UserGetMobileCodeReq(Builder builder) {
        this(builder.mobileno, builder.reason);
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof UserGetMobileCodeReq))
            return false;
        UserGetMobileCodeReq o = (UserGetMobileCodeReq) other;
        return equals(mobileno, o.mobileno) && equals(reason, o.reason);
    }
    
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = mobileno != null ? mobileno.hashCode() : 0;
            // Enum.hashCode is identity-based in Java, so this hash can differ between JVM runs
            // even for equal messages. It is stable only within one process.
            result = result * 37 + (reason != null ? reason.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
    
    public static final class Builder extends com.squareup.wire2.Message.Builder<UserGetMobileCodeReq> {
        
        public String mobileno;
        
        public VerifyReason reason;
        
        public Builder() {
            
        }
        
        /**
         * Starts from an existing request so the number or reason can be changed. A null message
         * leaves both fields unset.
         */
        public Builder(UserGetMobileCodeReq message) {
            super(message);
            if (message == null)
                return;
            this.mobileno = message.mobileno;
            this.reason = message.reason;
        }
        
        public Builder mobileno(String mobileno) {
            this.mobileno = mobileno;
            return this;
        }
        
        public Builder reason(VerifyReason reason) {
            this.reason = reason;
            return this;
        }
        
        @Override
        public UserGetMobileCodeReq build() {
            // Only mobileno is REQUIRED, so this rejects a builder that lacks it but lets a
            // missing reason through.
            checkRequiredFields();
            return new UserGetMobileCodeReq(this);
        }
    }
}
