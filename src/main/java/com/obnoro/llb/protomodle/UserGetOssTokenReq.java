/*
 * Request message with one required string, content, under tag 1. The public constructor stores
 * the string as given. Builder.build() first runs checkRequiredFields, so a builder with no
 * content is rejected before the private constructor is reached. Equality and the cached hash
 * depend only on content.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetOssTokenReq extends Message{
    private static final long serialVersionUID = 0L;
    /**
     * The constructors do not fall back to this value, so a content left null stays null in the
     * message.
     */
    public static final String DEFAULT_CONTENT = "";
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED) public final String content;

    public UserGetOssTokenReq(String content){
        this.content = content;
    }

    private UserGetOssTokenReq(Builder builder){
        this(builder.content);
        setBuilder(builder);
    }

    public boolean equals(Object obj){
        if(obj == this){
            return true;
        }
        if(!(obj instanceof UserGetOssTokenReq)){
            return false;
        }
        return equals(content, ((UserGetOssTokenReq) obj).content);
    }

    public int hashCode(){
        int hashCode = this.hashCode;
        if(hashCode == 0){
            hashCode = content != null ? content.hashCode() : 0;
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends com.squareup.wire2.Message.Builder<UserGetOssTokenReq>{
        public String content;

        public Builder(){}

        public Builder(UserGetOssTokenReq userGetOssTokenReq){
            super(userGetOssTokenReq);
            if(userGetOssTokenReq == null){
                return;
            }
            this.content = userGetOssTokenReq.content;
        }

        @Override
        public UserGetOssTokenReq build(){
            // Only the builder path performs this required-field check, because the public
            // constructor accepts whatever it is passed.
            checkRequiredFields();
            return new UserGetOssTokenReq(this);
        }

        public Builder content(String content){
            this.content = content;
            return this;
        }
    }
}
