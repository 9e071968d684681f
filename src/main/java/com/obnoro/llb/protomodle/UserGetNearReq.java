/*
 * Encodes a request around a geographic point: two required doubles, longtitude and latitude, plus
 * an optional unsigned condid. Callers fill the Builder, and build checks that both coordinates
 * are present before constructing the immutable message. condid may be omitted and then stays
 * null. equals and hashCode cover all three fields, and the hash is cached after its first nonzero
 * computation.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetNearReq extends Message {
    
    private static final long serialVersionUID = 0;
    
    public static final Double DEFAULT_LONGTITUDE = 0.0;
    
    public static final Double DEFAULT_LATITUDE = 0.0;
    
    public static final Integer DEFAULT_CONDID = 0;
    
    /**
     * Nothing here limits the range of the coordinates. Any double, including NaN or values
     * outside normal geographic bounds, passes build as long as it is not null.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.DOUBLE)
    public final Double longtitude;
    
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.DOUBLE)
    public final Double latitude;
    
    /**
     * UINT32 held in a signed Integer, so a condid above 2147483647 reads as negative here.
     */
    @ProtoField(tag = 3, type = Message.Datatype.UINT32)
    public final Integer condid;
    
    public UserGetNearReq(Double longtitude, Double latitude, Integer condid) {
        this.longtitude = longtitude;
        this.latitude = latitude;
        this.condid = condid;
    }
    
    private UserGetNearReq(Builder builder) {
        this(builder.longtitude, builder.latitude, builder.condid);
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof UserGetNearReq))
            return false;
        UserGetNearReq o = (UserGetNearReq) other;
        return equals(longtitude, o.longtitude) && equals(latitude, o.latitude) && equals(condid, o.condid);
    }
    
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Double.hashCode folds the value's 64-bit pattern, so 0.0 and -0.0 hash differently.
            // Example: both coordinates 0.0 with condid null give 0, which is recomputed on every
            // call.
            result = longtitude != null ? longtitude.hashCode() : 0;
            result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
            result = result * 37 + (condid != null ? condid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
    
    public static final class Builder extends com.squareup.wire2.Message.Builder<UserGetNearReq> {
        
        public Double longtitude;
        
        public Double latitude;
        
        public Integer condid;
        
        public Builder() {
            
        }
        
        /**
         * Seeds all three fields from an existing request, so a caller can shift the point or
         * condition and rebuild. A null message leaves them unset, and build will then reject it.
         */
        public Builder(UserGetNearReq message) {
            super(message);
            if (message == null)
                return;
            this.longtitude = message.longtitude;
            this.latitude = message.latitude;
            this.condid = message.condid;
        }
        
        public Builder longtitude(Double longtitude) {
            this.longtitude = longtitude;
            return this;
        }
        
        public Builder latitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }
        
        public Builder condid(Integer condid) {
            this.condid = condid;
            return this;
        }
        
        @Override
        public UserGetNearReq build() {
            // Fails before construction if either coordinate is missing; condid is not checked.
            checkRequiredFields();
            return new UserGetNearReq(this);
        }
    }
}
