/*
 * Holds four optional strings as an immutable Wire message: title, content, url and image url. The
 * public constructor stores them as given. Builder collects them with chained setters, and build()
 * passes them through the private constructor, which also hands the builder to the base class.
 * equals compares all four fields in tag order. hashCode folds them with multiplier 37 and caches
 * a nonzero result.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PointGetShareResp extends Message
{

    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_TITLE = "";
    public static final String DEFAULT_CONTENT = "";
    public static final String DEFAULT_URL = "";
    public static final String DEFAULT_IMGURL = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String title;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String content;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String url;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String imgurl;

    /**
     * Strings are kept exactly as passed, nulls included, so absent fields are not replaced by the
     * empty-string defaults.
     */
    public PointGetShareResp(String title1, String content1, String url1, String imgurl1)
    {
        title = title1;
        content = content1;
        url = url1;
        imgurl = imgurl1;
    }

    private PointGetShareResp(Builder builder)
    {
        this(builder.title, builder.content, builder.url, builder.imgurl);
        setBuilder(builder);
    }

    public boolean equals(Object obj)
    {
        boolean flag = true;
        if (obj != this)
        {
            if (!(obj instanceof PointGetShareResp))
            {
                flag = false;
            } else
            {
                obj = (PointGetShareResp)obj;
                if (!equals(title, ((PointGetShareResp) (obj)).title) || !equals(content, ((PointGetShareResp) (obj)).content) || !equals(url, ((PointGetShareResp) (obj)).url) || !equals(imgurl, ((PointGetShareResp) (obj)).imgurl))
                {
                    return false;
                }
            }
        }
        return flag;
    }

    public int hashCode()
    {
        // The inherited hashCode field serves as a cache in which 0 means not yet computed, so a
        // message that hashes to 0 is rehashed each time.
        int i1 = hashCode;
        int i = i1;
        if (i1 == 0)
        {
            int j = 0;
            i1 = 0;
            if (title != null)
            {
                i1 = title.hashCode();
            }
            i1 *= 37;
            int j1;
            if (content != null)
            {
                j1 = content.hashCode();
            } else
            {
                j1 = 0;
            }
            j1 = (j1 + i1) * 37;
            if (url != null)
            {
                i1 = url.hashCode();
            } else
            {
                i1 = 0;
            }
            i1 = (i1 + j1) * 37;
            if (imgurl != null)
            {
                j = imgurl.hashCode();
            }
            // Worked example: title "a" (97), content "b" (98), url null and imgurl null give
            // ((97*37 + 98)*37 + 0)*37 + 0 = 5047503.
            i1 += j;
            hashCode = i1;
            i = i1;
        }
        return i;
    }

    public static final class Builder extends com.squareup.wire2.Message.Builder<PointGetShareResp>
    {

        public String title;
        public String content;
        public String url;
        public String imgurl;

        public PointGetShareResp build()
        {
            // No field here is required, so build() performs no check before constructing.
            return new PointGetShareResp(this);
        }

        public Builder()
        {
        }

        public Builder(PointGetShareResp resp)
        {
            // super(resp) gives the base builder the source message first. A null resp leaves all
            // four fields unset.
            super(resp);
            if (resp != null)
            {
                title = resp.title;
                content = resp.content;
                url = resp.url;
                imgurl = resp.imgurl;
            }
        }

        public Builder title(String title)
        {
            this.title = title;
            return this;
        }

        public Builder content(String content)
        {
            this.content = content;
            return this;
        }

        public Builder url(String url)
        {
            this.url = url;
            return this;
        }

        public Builder imgurl(String imgurl)
        {
            this.imgurl = imgurl;
            return this;
        }
    }

}
