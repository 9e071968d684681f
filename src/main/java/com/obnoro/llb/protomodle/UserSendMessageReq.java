/*
 * Immutable message for sending a message to a user, with four REQUIRED fields: target uid
 * (uint32), type string, message body and send time (uint32). The nested Builder is filled through
 * chained setters, and build() runs the base-class REQUIRED check before constructing. The public
 * constructor skips that check. Equality and the cached hash cover the four fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Datatype.UINT32;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class UserSendMessageReq extends Message
{
    private static final long serialVersionUID = 0L;
    
    /**
     * Defaults declared for each field; neither constructor substitutes them for null.
     */
    public static final Integer DEFAULT_TOUID = 0;
    public static final String DEFAULT_TYPE = "";
    public static final String DEFAULT_MESSAGE = "";
    public static final Integer DEFAULT_SENDTIME = 0;
    
    /** 发送给的用户id */
    @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
    public final Integer touid;
    
    /** 消息类型 */
    @ProtoField(tag = 2, type = STRING, label = REQUIRED)
    public final String type;
    
    /** 消息体 */
    @ProtoField(tag = 3, type = STRING, label = REQUIRED)
    public final String message;
    
    /** 发送时间 */
    @ProtoField(tag = 4, type = UINT32, label = REQUIRED)
    public final Integer sendtime;
    
    /**
     * touid and sendtime are protobuf uint32 values held in Java Integers, so wire values above
     * 2147483647 appear here as negative numbers.
     */
    public UserSendMessageReq(Integer touid, String type, String message,
            Integer sendtime)
    {
        this.touid = touid;
        this.type = type;
        this.message = message;
        this.sendtime = sendtime;
    }
    
    private UserSendMessageReq(Builder builder)
    {
        this(builder.touid, builder.type, builder.message, builder.sendtime);
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (!(o instanceof UserSendMessageReq))
            return false;
        UserSendMessageReq other = (UserSendMessageReq)o;
        return equals(touid, other.touid) && equals(type, other.type)
                && equals(message, other.message)
                && equals(sendtime, other.sendtime);
    }
    
    @Override
    public int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
            // Combines as result * 37 + next hash, counting null as 0. For example, touid 1 with
            // the rest null gives 1 * 37 * 37 * 37 = 50653.
            result = touid != null ? touid.hashCode() : 0;
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (message != null ? message.hashCode() : 0);
            result = result * 37 + (sendtime != null ? sendtime.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
    
    public static final class Builder
            extends Message.Builder<UserSendMessageReq>
    {
        public Integer touid;
        public String type;
        public String message;
        public Integer sendtime;
        
        public Builder()
        {
        }
        
        /**
         * The parameter named message shadows the builder's own message field, so the left side
         * needs this.message and message.message reads the source's body. The base constructor
         * still receives a null source before the early return.
         */
        public Builder(UserSendMessageReq message)
        {
            super(message);
            if (message == null)
                return;
            this.touid = message.touid;
            this.type = message.type;
            this.message = message.message;
            this.sendtime = message.sendtime;
        }
        
        /** 发送给的用户id */
        public Builder touid(Integer touid)
        {
            this.touid = touid;
            return this;
        }
        
        /** 消息类型 */
        public Builder type(String type)
        {
            this.type = type;
            return this;
        }
        
        /** 消息体 */
        public Builder message(String message)
        {
            this.message = message;
            return this;
        }
        
        /** 发送时间 */
        public Builder sendtime(Integer sendtime)
        {
            this.sendtime = sendtime;
            return this;
        }
        
        @Override
        public UserSendMessageReq build()
        {
            // Because all four fields carry the REQUIRED label, this check is where a partly
            // filled builder is caught, before any message is constructed.
            checkRequiredFields();
            return new UserSendMessageReq(this);
        }
    }
}
