/*
 * Request for publishing a post, with the anonymity flag and the text as REQUIRED fields. Optional
 * fields add a topic, a colour code, a single Img, forum and channel ids, a string-encoded image
 * list with sizes, and a secondary type. Builder collects the ten fields through chaining setters;
 * build calls checkRequiredFields and then the private constructor. That constructor reuses the
 * public constructor's assignments and attaches the builder with setBuilder. There are no list
 * fields, so each value, including the Img message, is stored as the passed reference, and equals
 * and hashCode cover all ten fields in declaration order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 发表帖子请求
 */
public final class PostsPostReq extends Message {

    /**
     * Per-field defaults; the constructors never fill them in, so absent optional fields are null
     * rather than zero or empty.
     */
    public static final Integer DEFAULT_ISSECRET = 0;
    public static final String DEFAULT_MESSAGE = "";
    public static final Integer DEFAULT_TOPICID = 0;
    public static final Integer DEFAULT_COLORCODE = 0;
    public static final Integer DEFAULT_FID = 0;
    public static final Integer DEFAULT_CHANNELID = 0;
    public static final String DEFAULT_IMGLIST = "";
    public static final String DEFAULT_IMGLISTSIZE = "";
    public static final Integer DEFAULT_EXTYPE = 0;

    private static final long serialVersionUID = 0L;

    /**
     * 是否是匿名
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer issecret;

    /**
     * 帖子内容
     */
    @ProtoField(tag = 2, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String message;

    /**
     * 话题分类
     */
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer topicid;

    /**
     * 帖子使用的颜色
     */
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer colorcode;

    /**
     * 主体图片
     */
    @ProtoField(tag = 5)
    public final Img image;

    /**
     * 论坛ID
     */
    @ProtoField(tag = 6, type = Message.Datatype.UINT32)
    public final Integer fid;

    /**
     * 频道id
     */
    @ProtoField(tag = 7, type = Message.Datatype.UINT32)
    public final Integer channelid;

    /**
     * 多张图片话题的图片列表
     */
    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public final String imglist;

    /**
     * 多张图片话题的图片大小
     */
    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public final String imglistsize;

    /**
     * 话题的二级类型
     */
    @ProtoField(tag = 10, type = Message.Datatype.INT32)
    public final Integer extype;

    /**
     * Direct construction skips the required-field check that build performs, so issecret and
     * message may arrive null here.
     */
    public PostsPostReq(Integer issecret, String message, Integer topicid,
                        Integer colorcode, Img image, Integer fid, Integer channelid,
                        String imglist, String imglistsize, Integer extype) {
        this.issecret = issecret;
        this.message = message;
        this.topicid = topicid;
        this.colorcode = colorcode;
        this.image = image;
        this.fid = fid;
        this.channelid = channelid;
        this.imglist = imglist;
        this.imglistsize = imglistsize;
        this.extype = extype;
    }

    /**
     * Arguments must follow the public constructor's parameter order exactly. imglist and
     * imglistsize are both Strings, and six parameters are Integers, so a swapped pair would still
     * compile.
     */
    private PostsPostReq(Builder builder) {
        this(builder.issecret, builder.message, builder.topicid, builder.colorcode,
             builder.image, builder.fid, builder.channelid, builder.imglist, builder.imglistsize,
             builder.extype);
        setBuilder(builder);
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PostsPostReq)) return false;
        PostsPostReq o = (PostsPostReq) other;
        // Short-circuit comparison in declaration order; the String and Img fields go through the
        // same helper as the Integers.
        return equals(issecret, o.issecret)
                && equals(message, o.message)
                && equals(topicid, o.topicid)
                && equals(colorcode, o.colorcode)
                && equals(image, o.image)
                && equals(fid, o.fid)
                && equals(channelid, o.channelid)
                && equals(imglist, o.imglist)
                && equals(imglistsize, o.imglistsize)
                && equals(extype, o.extype);
    }

    /**
     * Each of the ten fields is folded in with multiplier 37 in int arithmetic, which can wrap
     * around, and each null adds 0. For example, only fid=1 set gives 1*37^4 = 1874161, since four
     * fields follow fid.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = issecret != null ? issecret.hashCode() : 0;
            result = result * 37 + (message != null ? message.hashCode() : 0);
            result = result * 37 + (topicid != null ? topicid.hashCode() : 0);
            result = result * 37 + (colorcode != null ? colorcode.hashCode() : 0);
            result = result * 37 + (image != null ? image.hashCode() : 0);
            result = result * 37 + (fid != null ? fid.hashCode() : 0);
            result = result * 37 + (channelid != null ? channelid.hashCode() : 0);
            result = result * 37 + (imglist != null ? imglist.hashCode() : 0);
            result = result * 37 + (imglistsize != null ? imglistsize.hashCode() : 0);
            result = result * 37 + (extype != null ? extype.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Public fields mirror the message, and setters store values as given and return this for
     * chaining.
     */
    public static final class Builder extends Message.Builder<PostsPostReq> {

        public Integer issecret;
        public String message;
        public Integer topicid;
        public Integer colorcode;
        public Img image;
        public Integer fid;
        public Integer channelid;
        public String imglist;
        public String imglistsize;
        public Integer extype;

        public Builder() {
        }

        /**
         * The parameter is also named message, so this.message = message.message takes the text
         * field from the source. A null source returns after super(message) with every field null.
         */
        public Builder(PostsPostReq message) {
            super(message);
            if (message == null) return;
            this.issecret = message.issecret;
            this.message = message.message;
            this.topicid = message.topicid;
            this.colorcode = message.colorcode;
            this.image = message.image;
            this.fid = message.fid;
            this.channelid = message.channelid;
            this.imglist = message.imglist;
            this.imglistsize = message.imglistsize;
            this.extype = message.extype;
        }

        public Builder issecret(Integer issecret) {
            this.issecret = issecret;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder topicid(Integer topicid) {
            this.topicid = topicid;
            return this;
        }

        public Builder colorcode(Integer colorcode) {
            this.colorcode = colorcode;
            return this;
        }

        public Builder image(Img image) {
            this.image = image;
            return this;
        }

        public Builder fid(Integer fid) {
            this.fid = fid;
            return this;
        }

        public Builder channelid(Integer channelid) {
            this.channelid = channelid;
            return this;
        }

        public Builder imglist(String imglist) {
            this.imglist = imglist;
            return this;
        }

        public Builder imglistsize(String imglistsize) {
            this.imglistsize = imglistsize;
            return this;
        }

        public Builder extype(Integer extype) {
            this.extype = extype;
            return this;
        }

        /**
         * issecret and message are the fields marked REQUIRED, and checkRequiredFields runs on
         * them before construction.
         */
        @Override public PostsPostReq build() {
            checkRequiredFields();
            return new PostsPostReq(this);
        }
    }
}
