/*
 * Holds two optional string fields, an entry URL and a description, as an immutable Wire message
 * built either directly or through Builder. equals compares both fields. hashCode combines them as
 * the entryurl hash times 37 plus the desc hash, and caches the result once it is nonzero.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PointGetEntryResp extends Message
{

    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_ENTRYURL = "";
    public static final String DEFAULT_DESC = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String entryurl;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String desc;

    /**
     * Arguments are stored as given, so null means the field was not set; the DEFAULT_ values are
     * not applied.
     */
    public PointGetEntryResp(String entryurl1, String desc1)
    {
        entryurl = entryurl1;
        desc = desc1;
    }

    private PointGetEntryResp(Builder builder)
    {
        this(builder.entryurl, builder.desc);
        setBuilder(builder);
    }

    public boolean equals(Object obj)
    {
        boolean flag = true;
        if (obj != this)
        {
            if (!(obj instanceof PointGetEntryResp))
            {
                flag = false;
            } else
            {
                obj = (PointGetEntryResp)obj;
                if (!equals(entryurl, ((PointGetEntryResp) (obj)).entryurl) || !equals(desc, ((PointGetEntryResp) (obj)).desc))
                {
                    return false;
                }
            }
        }
        return flag;
    }

    public int hashCode()
    {
        // Worked example: entryurl null and desc "a" give 0*37 + 97 = 97, which is then cached. If
        // both fields are null the result is 0 and is recomputed on every call.
        int i1 = hashCode;
        int i = i1;
        if (i1 == 0)
        {
            int j = 0;
            i1 = 0;
            if (entryurl != null)
            {
                i1 = entryurl.hashCode();
            }
            i1 *= 37;
            if (desc != null)
            {
                j = desc.hashCode();
            }
            i1 += j;
            hashCode = i1;
            i = i1;
        }
        return i;
    }

    public static final class Builder extends com.squareup.wire2.Message.Builder<PointGetEntryResp>
    {

        public String entryurl;
        public String desc;

        public PointGetEntryResp build()
        {
            return new PointGetEntryResp(this);
        }

        public Builder()
        {
        }

        public Builder(PointGetEntryResp resp)
        {
            // super(resp) gives the base builder the source message before the two fields are
            // copied. A null resp leaves an empty builder.
            super(resp);
            if (resp != null)
            {
                entryurl = resp.entryurl;
                desc = resp.desc;
            }
        }

        public Builder entryurl(String entryurl)
        {
            this.entryurl = entryurl;
            return this;
        }

        public Builder desc(String desc)
        {
            this.desc = desc;
            return this;
        }
    }

}
