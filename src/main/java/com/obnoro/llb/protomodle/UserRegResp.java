/*
 * Immutable registration response message with four optional fields: a uint32 uid, a session id, a
 * nickname and an int32 state. The nested Builder collects values through chained setters, and
 * build() constructs the message with no required-field check because no field is labelled
 * REQUIRED. Equality and the cached hash cover the four fields in tag order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Datatype.UINT32;

public final class UserRegResp extends Message
{
    private static final long serialVersionUID = 0L;
    
    /**
     * Defaults for absent fields that nothing in this class applies, so an unset uid or state
     * stays null rather than 0.
     */
    public static final Integer DEFAULT_UID = 0;
    public static final String DEFAULT_SESSIONID = "";
    public static final String DEFAULT_NICKNAME = "";
    public static final Integer DEFAULT_STATE = 0;
    
    /** 用户id */
    @ProtoField(tag = 1, type = UINT32)
    public final Integer uid;
    
    /**
     * Session id string at tag 2; like every field here it is optional and may be null after
     * build().
     */
    @ProtoField(tag = 2, type = STRING)
    public final String sessionid;
    
    /** 用户昵称 */
    @ProtoField(tag = 3, type = STRING)
    public final String nickname;
    
    /** 执行状态码 */
    @ProtoField(tag = 4, type = INT32)
    public final Integer state;
    
    /**
     * uid is a protobuf uint32 held in a Java Integer, so wire values above 2147483647 read back
     * negative. state is a signed int32 and has no such mismatch.
     */
    public UserRegResp(Integer uid, String sessionid, String nickname,
            Integer state)
    {
        this.uid = uid;
        this.sessionid = sessionid;
        this.nickname = nickname;
        this.state = state;
    }
    
    private UserRegResp(Builder builder)
    {
        this(builder.uid, builder.sessionid, builder.nickname, builder.state);
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (!(o instanceof UserRegResp))
            return false;
        UserRegResp other = (UserRegResp)o;
        return equals(uid, other.uid) && equals(sessionid, other.sessionid)
                && equals(nickname, other.nickname) && equals(state, other.state);
    }
    
    @Override
    public int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
            // Combines uid, sessionid, nickname and state as result * 37 + next hash, counting
            // null as 0. For example, uid 5 with the other three null gives 5 * 37 * 37 * 37 =
            // 253265.
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (sessionid != null ? sessionid.hashCode() : 0);
            result = result * 37 + (nickname != null ? nickname.hashCode() : 0);
            result = result * 37 + (state != null ? state.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
    
    public static final class Builder extends Message.Builder<UserRegResp>
    {
        public Integer uid;
        public String sessionid;
        public String nickname;
        public Integer state;
        
        public Builder()
        {
        }
        
        public Builder(UserRegResp message)
        {
            // The base constructor is given the message even when it is null. Only after the null
            // check are the four fields copied, so a null message yields an empty builder.
            super(message);
            if (message == null)
                return;
            this.uid = message.uid;
            this.sessionid = message.sessionid;
            this.nickname = message.nickname;
            this.state = message.state;
        }
        
        /** 用户id */
        public Builder uid(Integer uid)
        {
            this.uid = uid;
            return this;
        }
        
        public Builder sessionid(String sessionid)
        {
            this.sessionid = sessionid;
            return this;
        }
        
        /** 用户昵称 */
        public Builder nickname(String nickname)
        {
            this.nickname = nickname;
            return this;
        }
        
        /** 执行状态码 */
        public Builder state(Integer state)
        {
            this.state = state;
            return this;
        }
        
        @Override
        public UserRegResp build()
        {
            // No checkRequiredFields call is made here, matching the absence of any REQUIRED label
            // on this message's fields.
            return new UserRegResp(this);
        }
    }
}
