/*
 * Holds one response made of a uint32 award count, a last-page flag and a repeated list of
 * AwardFlowNew entries, as an immutable Wire message. Instances come either from the public
 * constructor or from Builder.build(), which goes through the private constructor so the builder
 * is also handed to the base class. Fields are public and final, and the list is stored as an
 * immutable copy. equals compares all three fields, and hashCode folds them with multiplier 37,
 * caching the result in the inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PointGetAwardFlowNewResp extends Message
{

    private static final long serialVersionUID = 0L;
    /**
     * These are proto default values. The constructors never substitute them, so a field left
     * unset stays null and readers have to fall back on these themselves.
     */
    public static final Integer DEFAULT_AWARDS = Integer.valueOf(0);
    public static final Boolean DEFAULT_ISLAST = Boolean.valueOf(false);
    public static final List<AwardFlowNew> DEFAULT_FLOWS = Collections.emptyList();

    /**
     * The field is declared uint32 but held in a signed Integer, so a wire value above 2147483647
     * reads as negative; for example, 4294967295 becomes -1.
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT32)
    public final Integer awards;

    @ProtoField(tag = 2, type = Message.Datatype.BOOL)
    public final Boolean islast;

    @ProtoField(tag = 3, label = Message.Label.REPEATED, messageType = com.obnoro.llb.protomodle.AwardFlowNew.class)
    public final List<AwardFlowNew> flows;

    public PointGetAwardFlowNewResp(Integer awards1, Boolean islast1, List<AwardFlowNew> flows1)
    {
        awards = awards1;
        islast = islast1;
        // The list is copied into an immutable one, so later edits to the caller's or the
        // builder's list do not change this message.
        flows = immutableCopyOf(flows1);
    }

    private PointGetAwardFlowNewResp(Builder builder)
    {
        this(builder.awards, builder.islast, builder.flows);
        // This runs after the delegated constructor has set every field, and then passes the
        // builder on to the base class.
        setBuilder(builder);
    }

    public boolean equals(Object obj)
    {
        boolean flag = true;
        if (obj != this)
        {
            if (!(obj instanceof PointGetAwardFlowNewResp))
            {
                flag = false;
            } else
            {
                obj = (PointGetAwardFlowNewResp)obj;
                if (!equals(awards, ((PointGetAwardFlowNewResp) (obj)).awards) || !equals(islast, ((PointGetAwardFlowNewResp) (obj)).islast) || !equals(flows, ((PointGetAwardFlowNewResp) (obj)).flows))
                {
                    return false;
                }
            }
        }
        return flag;
    }

    public int hashCode()
    {
        // The inherited hashCode field doubles as a cache in which 0 means not yet computed, so a
        // message whose fields happen to hash to 0 is recomputed on every call.
        int i1 = hashCode;
        int i = i1;
        if (i1 == 0)
        {
            i1 = 0;
            if (awards != null)
            {
                i1 = awards.hashCode();
            }
            i1 *= 37;
            int j;
            int j1;
            if (islast != null)
            {
                j1 = islast.hashCode();
            } else
            {
                j1 = 0;
            }
            j = i1 + j1;
            j *= 37;
            // an absent repeated field hashes as 1
            i = 1;
            if (flows != null)
            {
                i = flows.hashCode();
            }
            // Worked example: awards 5, islast true (Boolean hash 1231) and empty flows (hash 1)
            // give (5*37 + 1231)*37 + 1 = 52393.
            i1 = j + i;
            hashCode = i1;
            i = i1;
        }
        return i;
    }

    public static final class Builder extends com.squareup.wire2.Message.Builder<PointGetAwardFlowNewResp>
    {

        public Integer awards;
        public Boolean islast;
        public List<AwardFlowNew> flows;

        public PointGetAwardFlowNewResp build()
        {
            return new PointGetAwardFlowNewResp(this);
        }

        public Builder()
        {
        }

        public Builder(PointGetAwardFlowNewResp resp)
        {
            super(resp);
            if (resp != null)
            {
                awards = resp.awards;
                islast = resp.islast;
                // The builder takes its own copy of the list through copyOf, so changes made
                // before build() leave the source message untouched.
                flows = copyOf(resp.flows);
            }
        }

        public Builder awards(Integer awards)
        {
            this.awards = awards;
            return this;
        }

        public Builder islast(Boolean islast)
        {
            this.islast = islast;
            return this;
        }

        public Builder flows(List<AwardFlowNew> list)
        {
            // checkForNulls screens the list for null elements before it is stored. The list
            // itself is not made immutable until build() passes it through immutableCopyOf.
            list = (List)checkForNulls(list);
            flows = list;
            return this;
        }
    }

}
