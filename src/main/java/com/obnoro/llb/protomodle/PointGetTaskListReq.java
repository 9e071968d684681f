/*
 * Holds a request with one required int32 page number as an immutable Wire message.
 * Builder.build() runs checkRequiredFields first, so a builder with no page fails there. The
 * public constructor performs no such check and accepts null.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PointGetTaskListReq extends Message
{

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_PAGE = Integer.valueOf(0);

    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer page;

    public PointGetTaskListReq(Integer page1)
    {
        page = page1;
    }

    private PointGetTaskListReq(Builder builder)
    {
        this(builder.page);
        setBuilder(builder);
    }

    public boolean equals(Object obj)
    {
        // The same instance is equal outright; otherwise only another PointGetTaskListReq with an
        // equal page matches.
        return obj != this ? obj instanceof PointGetTaskListReq ? equals(page, ((PointGetTaskListReq)obj).page) : false : true;
    }

    public int hashCode()
    {
        // The hash is the page's own hashCode, which for an Integer is its value; for example,
        // page 3 hashes to 3. Page 0 or null gives 0, which is not cached and is recomputed on
        // each call.
        int j = hashCode;
        int i = j;
        if (j == 0)
        {
            i = 0;
            if (page != null)
            {
                i = page.hashCode();
            }
            hashCode = i;
        }
        return i;
    }

    public static final class Builder extends com.squareup.wire2.Message.Builder<PointGetTaskListReq>
    {

        public Integer page;

        public PointGetTaskListReq build()
        {
            checkRequiredFields();
            return new PointGetTaskListReq(this);
        }

        public Builder()
        {
        }

        public Builder(PointGetTaskListReq req)
        {
            super(req);
            if (req != null)
            {
                page = req.page;
            }
        }

        public Builder page(Integer page)
        {
            this.page = page;
            return this;
        }
    }

}
