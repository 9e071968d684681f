/*
 * Holds a signed int32 type, a uint32 award, a message string and a uint32 next time as an
 * immutable Wire message. Callers either pass all four values to the public constructor, or set
 * them on Builder and call build(), which needs no field to be set. equals compares the four
 * fields in tag order. hashCode combines them with multiplier 37 and stores the result, so later
 * calls skip the work.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PointGetMessageResp extends Message
{

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_TYPE = Integer.valueOf(0);
    public static final Integer DEFAULT_AWARD = Integer.valueOf(0);
    public static final String DEFAULT_MESSAGE = "";
    public static final Integer DEFAULT_NEXTTIME = Integer.valueOf(0);

    /**
     * type is int32 and may legitimately be negative. award and nexttime are uint32 values held in
     * signed Integers, so values above 2147483647 read as negative.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer type;

    @ProtoField(tag = 2, type = Message.Datatype.UINT32)
    public final Integer award;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String message;

    @ProtoField(tag = 4, type = Message.Datatype.UINT32)
    public final Integer nexttime;

    /**
     * Values are stored as passed, so null means the field was not set and the DEFAULT_ constants
     * are not applied.
     */
    public PointGetMessageResp(Integer type1, Integer award1, String message1, Integer nexttime1)
    {
        type = type1;
        award = award1;
        message = message1;
        nexttime = nexttime1;
    }

    private PointGetMessageResp(Builder builder)
    {
        this(builder.type, builder.award, builder.message, builder.nexttime);
        setBuilder(builder);
    }

    public boolean equals(Object obj)
    {
        boolean flag = true;
        if (obj != this)
        {
            if (!(obj instanceof PointGetMessageResp))
            {
                flag = false;
            } else
            {
                obj = (PointGetMessageResp)obj;
                if (!equals(type, ((PointGetMessageResp) (obj)).type) || !equals(award, ((PointGetMessageResp) (obj)).award) || !equals(message, ((PointGetMessageResp) (obj)).message) || !equals(nexttime, ((PointGetMessageResp) (obj)).nexttime))
                {
                    return false;
                }
            }
        }
        return flag;
    }

    public int hashCode()
    {
        // A stored value of 0 means not yet computed, so a message whose fields combine to 0 is
        // rehashed on every call.
        int l = hashCode;
        int i = l;
        if (l == 0)
        {
            int k = 0;
            int j;
            if (type != null)
            {
                j = type.hashCode();
            } else
            {
                j = 0;
            }
            j *= 37;
            if (award != null)
            {
                l = award.hashCode();
            } else
            {
                l = 0;
            }
            l = (l + j) * 37;
            if (message != null)
            {
                j = message.hashCode();
            } else
            {
                j = 0;
            }
            j = (l + j) * 37;
            l = k;
            if (nexttime != null)
            {
                l = nexttime.hashCode();
            }
            // Worked example: type 1, award 10, message null and nexttime 3 give ((1*37 + 10)*37 +
            // 0)*37 + 3 = 64346.
            l += j;
            hashCode = l;
            i = l;
        }
        return i;
    }

    public static final class Builder extends com.squareup.wire2.Message.Builder<PointGetMessageResp>
    {

        public Integer type;
        public Integer award;
        public String message;
        public Integer nexttime;

        public PointGetMessageResp build()
        {
            // None of the four fields is required, so build() runs no required-field check before
            // constructing.
            return new PointGetMessageResp(this);
        }

        public Builder()
        {
        }

        public Builder(PointGetMessageResp resp)
        {
            // super(resp) gives the base builder the source message before the fields are copied.
            // A null resp leaves the builder empty.
            super(resp);
            if (resp != null)
            {
                type = resp.type;
                award = resp.award;
                message = resp.message;
                nexttime = resp.nexttime;
            }
        }

        public Builder type(Integer type)
        {
            this.type = type;
            return this;
        }

        public Builder award(Integer award)
        {
            this.award = award;
            return this;
        }

        public Builder message(String message)
        {
            this.message = message;
            return this;
        }

        public Builder nexttime(Integer nexttime)
        {
            this.nexttime = nexttime;
            return this;
        }
    }

}
