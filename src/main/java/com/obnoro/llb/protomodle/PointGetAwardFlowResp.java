/*
 * Holds an award history response as an immutable Wire message: a uint32 award total, header and
 * footer strings, and a repeated list of AwardFlow entries. The field tags are 1, 2, 4 and 5, so
 * no field here is mapped to tag 3. Builder collects the values, and build() hands them to the
 * private constructor, which stores the list as an immutable copy. equals and hashCode cover all
 * four fields, and the hash is cached after its first computation.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PointGetAwardFlowResp extends Message
{

    private static final long serialVersionUID = 0L;
    /**
     * The defaults are only declared. The constructor keeps nulls as given, so an absent header is
     * null rather than the empty string.
     */
    public static final Integer DEFAULT_AWARDTOTAL = Integer.valueOf(0);
    public static final String DEFAULT_HEADER = "";
    public static final String DEFAULT_FOOTER = "";
    public static final List<AwardFlow> DEFAULT_LIST = Collections.emptyList();

    @ProtoField(tag = 1, type = Message.Datatype.UINT32)
    public final Integer awardtotal;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String header;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String footer;

    /**
     * Tags, not declaration order, decide the wire encoding, so renumbering any field breaks
     * compatibility with data already encoded.
     */
    @ProtoField(tag = 5, label = Message.Label.REPEATED, messageType = com.obnoro.llb.protomodle.AwardFlow.class)
    public final List<AwardFlow> list;

    public PointGetAwardFlowResp(Integer awardtotal1, String header1, String footer1, List<AwardFlow> list1)
    {
        awardtotal = awardtotal1;
        header = header1;
        footer = footer1;
        // The list is stored as an immutable copy, so the caller's list can change afterwards
        // without affecting this message.
        list = immutableCopyOf(list1);
    }

    private PointGetAwardFlowResp(Builder builder)
    {
        this(builder.awardtotal, builder.header, builder.footer, builder.list);
        setBuilder(builder);
    }

    public boolean equals(Object obj)
    {
        boolean flag = true;
        if (obj != this)
        {
            if (!(obj instanceof PointGetAwardFlowResp))
            {
                flag = false;
            } else
            {
                obj = (PointGetAwardFlowResp)obj;
                if (!equals(awardtotal, ((PointGetAwardFlowResp) (obj)).awardtotal) || !equals(header, ((PointGetAwardFlowResp) (obj)).header) || !equals(footer, ((PointGetAwardFlowResp) (obj)).footer) || !equals(list, ((PointGetAwardFlowResp) (obj)).list))
                {
                    return false;
                }
            }
        }
        return flag;
    }

    public int hashCode()
    {
        // A cached value of 0 counts as not computed, so if all fields combine to 0 the work is
        // repeated on each call.
        int i1 = hashCode;
        int i = i1;
        if (i1 == 0)
        {
            int j = 0;
            i1 = 0;
            if (awardtotal != null)
            {
                i1 = awardtotal.hashCode();
            }
            i1 *= 37;
            int j1;
            if (header != null)
            {
                j1 = header.hashCode();
            } else
            {
                j1 = 0;
            }
            j1 = (j1 + i1) * 37;
            if (footer != null)
            {
                j = footer.hashCode();
            }
            i1 = j1 + j;
            i1 *= 37;
            // an absent repeated field hashes as 1
            i = 1;
            if (list != null)
            {
                i = list.hashCode();
            }
            // Worked example: awardtotal 2, header null, footer "a" (hash 97) and an empty list
            // (hash 1) give ((2*37 + 0)*37 + 97)*37 + 1 = 104896.
            i1 += i;
            hashCode = i1;
            i = i1;
        }
        return i;
    }

    public static final class Builder extends com.squareup.wire2.Message.Builder<PointGetAwardFlowResp>
    {

        public Integer awardtotal;
        public String header;
        public String footer;
        public List<AwardFlow> list;

        public PointGetAwardFlowResp build()
        {
            return new PointGetAwardFlowResp(this);
        }

        public Builder()
        {
        }

        public Builder(PointGetAwardFlowResp resp)
        {
            super(resp);
            if (resp != null)
            {
                awardtotal = resp.awardtotal;
                header = resp.header;
                footer = resp.footer;
                // copyOf gives the builder its own list, so edits made before build() do not reach
                // the source message.
                list = copyOf(resp.list);
            }
        }

        public Builder awardtotal(Integer awardtotal)
        {
            this.awardtotal = awardtotal;
            return this;
        }

        public Builder header(String header)
        {
            this.header = header;
            return this;
        }

        public Builder footer(String footer)
        {
            this.footer = footer;
            return this;
        }

        public Builder list(List<AwardFlow> list1)
        {
            // checkForNulls screens the incoming list for null elements before the builder keeps
            // it.
            list = (List)checkForNulls(list1);
            return this;
        }
    }

}
