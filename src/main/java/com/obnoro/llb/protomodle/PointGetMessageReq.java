/*
 * Holds an empty Wire request with no fields; its builder only passes itself to the base class.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;

public final class PointGetMessageReq extends Message
{

    private static final long serialVersionUID = 0L;

    public PointGetMessageReq()
    {
    }

    private PointGetMessageReq(Builder builder)
    {
        setBuilder(builder);
    }

    public boolean equals(Object obj)
    {
        // With no fields, every two instances of this class are equal, and hashCode returns a
        // constant 0 to match, which is never cached.
        return obj instanceof PointGetMessageReq;
    }

    public int hashCode()
    {
        return 0;
    }

    public static final class Builder extends com.squareup.wire2.Message.Builder<PointGetMessageReq>
    {

        public PointGetMessageReq build()
        {
            return new PointGetMessageReq(this);
        }

        public Builder()
        {
        }

        public Builder(PointGetMessageReq req)
        {
            super(req);
        }
    }

}
