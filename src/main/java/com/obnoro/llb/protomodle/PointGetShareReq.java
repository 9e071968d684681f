/*
 * Holds a request whose type and channel are marked required and whose pid is optional, as an
 * immutable Wire message. Builder.build() calls checkRequiredFields before constructing, so a
 * builder missing type or channel fails there. The public constructor accepts any values, nulls
 * included. equals and hashCode cover all three fields, and the hash is cached after its first
 * computation.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PointGetShareReq extends Message
{

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_TYPE = Integer.valueOf(0);
    /**
     * DEFAULT_CHANNEL is SHC_QQ, but like the other defaults it is not applied when a field is
     * null.
     */
    public static final ShareChannel DEFAULT_CHANNEL = ShareChannel.SHC_QQ;
    public static final Integer DEFAULT_PID = Integer.valueOf(0);

    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT32)
    public final Integer type;

    /**
     * channel is an enum field, so on the wire it travels as the enum's numeric value.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.ENUM)
    public final ShareChannel channel;

    @ProtoField(tag = 3, type = Message.Datatype.UINT32)
    public final Integer pid;

    public PointGetShareReq(Integer type1, ShareChannel channel1, Integer pid1)
    {
        type = type1;
        channel = channel1;
        pid = pid1;
    }

    private PointGetShareReq(Builder builder)
    {
        this(builder.type, builder.channel, builder.pid);
        setBuilder(builder);
    }

    public boolean equals(Object obj)
    {
        boolean flag = true;
        if (obj != this)
        {
            if (!(obj instanceof PointGetShareReq))
            {
                flag = false;
            } else
            {
                obj = (PointGetShareReq)obj;
                if (!equals(type, ((PointGetShareReq) (obj)).type) || !equals(channel, ((PointGetShareReq) (obj)).channel) || !equals(pid, ((PointGetShareReq) (obj)).pid))
                {
                    return false;
                }
            }
        }
        return flag;
    }

    public int hashCode()
    {
        // channel is an enum, and enum hashCode is identity-based, so the cached value stays fixed
        // within one process but may differ between runs.
        int k = hashCode;
        int i = k;
        if (k == 0)
        {
            int j = 0;
            i = 0;
            if (type != null)
            {
                i = type.hashCode();
            }
            i *= 37;
            int i1;
            if (channel != null)
            {
                i1 = channel.hashCode();
            } else
            {
                i1 = 0;
            }
            i1 = (i1 + i) * 37;
            i = j;
            if (pid != null)
            {
                i = pid.hashCode();
            }
            // Worked example: type 2, channel null and pid 7 give (2*37 + 0)*37 + 7 = 2745. Only a
            // nonzero result stays cached.
            i += i1;
            hashCode = i;
        }
        return i;
    }

    public static final class Builder extends com.squareup.wire2.Message.Builder<PointGetShareReq>
    {

        public Integer type;
        public ShareChannel channel;
        public Integer pid;

        public PointGetShareReq build()
        {
            // This check runs before construction, so a builder missing a required field never
            // produces a message.
            checkRequiredFields();
            return new PointGetShareReq(this);
        }

        public Builder()
        {
        }

        public Builder(PointGetShareReq req)
        {
            super(req);
            if (req != null)
            {
                type = req.type;
                channel = req.channel;
                pid = req.pid;
            }
        }

        public Builder type(Integer type)
        {
            this.type = type;
            return this;
        }

        public Builder channel(ShareChannel channel)
        {
            this.channel = channel;
            return this;
        }

        public Builder pid(Integer pid)
        {
            this.pid = pid;
            return this;
        }
    }

}
