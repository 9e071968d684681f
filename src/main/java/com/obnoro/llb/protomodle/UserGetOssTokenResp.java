/*
 * Response message carrying one required string, token, under tag 1, with the same shape as the
 * request. Direct construction stores the value unchecked, while the Builder validates required
 * fields in build(). Equality compares token only, and the hash is cached in the inherited
 * hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetOssTokenResp extends Message{
    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_TOKEN = "";
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED) public final String token;

    public UserGetOssTokenResp(String token){
        this.token = token;
    }

    private UserGetOssTokenResp(Builder builder){
        this(builder.token);
        setBuilder(builder);
    }

    public boolean equals(Object obj){
        if(obj == this){
            return true;
        }
        if(!(obj instanceof UserGetOssTokenResp)){
            return false;
        }
        return equals(token, ((UserGetOssTokenResp) obj).token);
    }

    public int hashCode(){
        int hashCode = this.hashCode;
        if(hashCode == 0){
            // A null token hashes to 0. Since 0 marks the cache as unset, that result is
            // recomputed on every call instead of being stored.
            hashCode = token != null ? token.hashCode() : 0;
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends com.squareup.wire2.Message.Builder<UserGetOssTokenResp>{
        public String token;

        public Builder(){}

        public Builder(UserGetOssTokenResp userGetOssTokenResp){
            super(userGetOssTokenResp);
            if(userGetOssTokenResp == null){
                return;
            }
            this.token = userGetOssTokenResp.token;
        }

        @Override
        public UserGetOssTokenResp build(){
            // Fails when token was never set, because the field is labelled REQUIRED. Setting it
            // through token() before build() avoids this.
            checkRequiredFields();
            return new UserGetOssTokenResp(this);
        }

        public Builder token(String token){
            this.token = token;
            return this;
        }
    }
}
