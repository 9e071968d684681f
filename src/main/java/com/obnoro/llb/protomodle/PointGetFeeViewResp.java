/*
 * Holds four optional strings as an immutable Wire message: a header tip, a share footer tip, a
 * detail URL and an image URL. Builder gathers the values through chained setters, and build()
 * passes them to the private constructor, which delegates to the public one and then hands the
 * builder to the base class. equals checks all four fields in tag order. hashCode folds them in
 * the same order with multiplier 37 and caches a nonzero result in the inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PointGetFeeViewResp extends Message
{

    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_HEADTIPS = "";
    public static final String DEFAULT_SHAREFOOTERTIPS = "";
    public static final String DEFAULT_DETAILURL = "";
    public static final String DEFAULT_IMGURL = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String headtips;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String sharefootertips;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String detailurl;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String imgurl;

    /**
     * Strings are kept as passed, including null; the DEFAULT_ values are not applied here.
     */
    public PointGetFeeViewResp(String headtips1, String sharefootertips1, String detailurl1, String imgurl1)
    {
        headtips = headtips1;
        sharefootertips = sharefootertips1;
        detailurl = detailurl1;
        imgurl = imgurl1;
    }

    private PointGetFeeViewResp(Builder builder)
    {
        this(builder.headtips, builder.sharefootertips, builder.detailurl, builder.imgurl);
        setBuilder(builder);
    }

    public boolean equals(Object obj)
    {
        boolean flag = true;
        if (obj != this)
        {
            if (!(obj instanceof PointGetFeeViewResp))
            {
                flag = false;
            } else
            {
                obj = (PointGetFeeViewResp)obj;
                if (!equals(headtips, ((PointGetFeeViewResp) (obj)).headtips) || !equals(sharefootertips, ((PointGetFeeViewResp) (obj)).sharefootertips) || !equals(detailurl, ((PointGetFeeViewResp) (obj)).detailurl) || !equals(imgurl, ((PointGetFeeViewResp) (obj)).imgurl))
                {
                    return false;
                }
            }
        }
        return flag;
    }

    public int hashCode()
    {
        // l holds the cached value first and is then reused as a running total. When the cache is
        // nonzero, it is returned at once without reading any field.
        int l = hashCode;
        int i = l;
        if (l == 0)
        {
            int k = 0;
            int j;
            if (headtips != null)
            {
                j = headtips.hashCode();
            } else
            {
                j = 0;
            }
            j *= 37;
            if (sharefootertips != null)
            {
                l = sharefootertips.hashCode();
            } else
            {
                l = 0;
            }
            l = (l + j) * 37;
            if (detailurl != null)
            {
                j = detailurl.hashCode();
            } else
            {
                j = 0;
            }
            // Worked example: headtips "a" (97) with the other three fields null gives ((97*37 +
            // 0)*37 + 0)*37 + 0 = 4913341.
            j = (l + j) * 37;
            // k is still 0 here, so a null imgurl adds nothing in the last step.
            l = k;
            if (imgurl != null)
            {
                l = imgurl.hashCode();
            }
            l += j;
            hashCode = l;
            i = l;
        }
        return i;
    }

    public static final class Builder extends com.squareup.wire2.Message.Builder<PointGetFeeViewResp>
    {

        public String headtips;
        public String sharefootertips;
        public String detailurl;
        public String imgurl;

        public PointGetFeeViewResp build()
        {
            return new PointGetFeeViewResp(this);
        }

        public Builder()
        {
        }

        public Builder(PointGetFeeViewResp resp)
        {
            // super(resp) gives the base builder the source message first. A null resp leaves all
            // four fields unset.
            super(resp);
            if (resp != null)
            {
                headtips = resp.headtips;
                sharefootertips = resp.sharefootertips;
                detailurl = resp.detailurl;
                imgurl = resp.imgurl;
            }
        }

        public Builder headtips(String headtips)
        {
            this.headtips = headtips;
            return this;
        }

        public Builder sharefootertips(String sharefootertips)
        {
            this.sharefootertips = sharefootertips;
            return this;
        }

        public Builder detailurl(String detailurl)
        {
            this.detailurl = detailurl;
            return this;
        }

        public Builder imgurl(String imgurl)
        {
            this.imgurl = imgurl;
            return this;
        }
    }

}
