/*
 * Immutable wire message with ten optional fields: UINT32 uid, voteid and posttime, INT32 gender
 * and upnum, three strings, a SupportColor enum and a boolean isup. No field is REQUIRED, so
 * build() constructs without any check and any field may be null. Instances come from the public
 * constructor or from the Builder, which can be seeded from an existing message to copy it and
 * change some fields. equals and hashCode walk all ten fields in the same order, and the hash is
 * cached after first use.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class VoteReplyDetail extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Defaults for absent fields; the constructors keep nulls as given instead of substituting
     * these.
     */
    public static final String DEFAULT_FACEURL = "";
    public static final String DEFAULT_NICK = "";
    public static final String DEFAULT_REPLYMESSAGE = "";
    public static final Integer DEFAULT_UID = 0;
    public static final Integer DEFAULT_VOTEID = 0;
    public static final Integer DEFAULT_GENDER = 0;
    public static final Integer DEFAULT_UPNUM = 0;
    /**
     * The enum default is SC_UNKOWN and, like the other defaults, is not applied by either
     * constructor.
     */
    public static final SupportColor DEFAULT_SPCOLOR = SupportColor.SC_UNKOWN;
    public static final Integer DEFAULT_POSTTIME = 0;
    public static final Boolean DEFAULT_ISUP = false;

    /**
     * UINT32 values live in a signed Integer, so values above Integer.MAX_VALUE read as negative
     * numbers.
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT32)
    public final Integer uid;
    @ProtoField(tag = 2, type = Message.Datatype.UINT32)
    public final Integer voteid;
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer gender;
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String faceurl;
    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String nick;
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String replymessage;
    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer upnum;

    @ProtoField(tag = 8, type = Message.Datatype.ENUM)
    public final SupportColor spcolor;

    @ProtoField(tag = 9, type = Message.Datatype.UINT32)
    public final Integer posttime;
    /**
     * Boxed Boolean, so null (unset) stays distinct from false.
     */
    @ProtoField(tag = 10, type = Message.Datatype.BOOL)
    public final Boolean isup;

    public VoteReplyDetail(Integer uid, Integer voteid, Integer gender, String faceurl, String nick,
                           String replymessage, Integer upnum, SupportColor spcolor, Integer posttime, Boolean isup) {
        this.uid = uid;
        this.voteid = voteid;
        this.gender = gender;
        this.faceurl = faceurl;
        this.nick = nick;
        this.replymessage = replymessage;
        this.upnum = upnum;
        this.spcolor = spcolor;
        this.posttime = posttime;
        this.isup = isup;
    }

    private VoteReplyDetail(Builder builder) {
        this(builder.uid, builder.voteid, builder.gender, builder.faceurl, builder.nick,
                builder.replymessage, builder.upnum, builder.spcolor, builder.posttime, builder.isup);
        // Must follow this(...), which Java requires to be the first statement of the constructor.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof VoteReplyDetail)) return false;
        VoteReplyDetail o = (VoteReplyDetail) other;
        // Compares each field with the inherited two-argument equals, in the same order hashCode
        // mixes them.
        return equals(uid, o.uid)
                && equals(voteid, o.voteid)
                && equals(gender, o.gender)
                && equals(faceurl, o.faceurl)
                && equals(nick, o.nick)
                && equals(replymessage, o.replymessage)
                && equals(upnum, o.upnum)
                && equals(spcolor, o.spcolor)
                && equals(posttime, o.posttime)
                && equals(isup, o.isup);
    }

    @Override
    public int hashCode() {
        // Zero marks a hash that is not yet computed; a message whose real hash is 0 is recomputed
        // each call.
        int result = hashCode;
        if (result == 0) {
            // Each step multiplies by 37 and adds the next field's hash, with null as 0; e.g. only
            // isup=true set stays 0 for nine steps, then 0*37+1231 = 1231. Int overflow simply
            // wraps, as Java defines.
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (voteid != null ? voteid.hashCode() : 0);
            result = result * 37 + (gender != null ? gender.hashCode() : 0);
            result = result * 37 + (faceurl != null ? faceurl.hashCode() : 0);
            result = result * 37 + (nick != null ? nick.hashCode() : 0);
            result = result * 37 + (replymessage != null ? replymessage.hashCode() : 0);
            result = result * 37 + (upnum != null ? upnum.hashCode() : 0);
            result = result * 37 + (spcolor != null ? spcolor.hashCode() : 0);
            result = result * 37 + (posttime != null ? posttime.hashCode() : 0);
            result = result * 37 + (isup != null ? isup.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<VoteReplyDetail> {

        public Integer uid;
        public Integer voteid;
        public Integer gender;
        public String faceurl;
        public String nick;
        public String replymessage;
        public Integer upnum;
        public SupportColor spcolor;
        public Integer posttime;
        public Boolean isup;

        public Builder() {
        }

        /**
         * Copies all ten fields so a message can be rebuilt with a few changes; unchanged fields
         * keep their values.
         */
        public Builder(VoteReplyDetail message) {
            super(message);
            // A null message leaves every field null, as with the no-arg builder.
            if (message == null) return;
            this.uid = message.uid;
            this.voteid = message.voteid;
            this.gender = message.gender;
            this.faceurl = message.faceurl;
            this.nick = message.nick;
            this.replymessage = message.replymessage;
            this.upnum = message.upnum;
            this.spcolor = message.spcolor;
            this.posttime = message.posttime;
            this.isup = message.isup;
        }

        public Builder uid(Integer uid) {
            this.uid = uid;
            return this;
        }

        public Builder voteid(Integer voteid) {
            this.voteid = voteid;
            return this;
        }

        public Builder gender(Integer gender) {
            this.gender = gender;
            return this;
        }

        public Builder faceurl(String faceurl) {
            this.faceurl = faceurl;
            return this;
        }

        public Builder nick(String nick) {
            this.nick = nick;
            return this;
        }

        public Builder replymessage(String replymessage) {
            this.replymessage = replymessage;
            return this;
        }

        public Builder upnum(Integer upnum) {
            this.upnum = upnum;
            return this;
        }

        public Builder spcolor(SupportColor spcolor) {
            this.spcolor = spcolor;
            return this;
        }

        public Builder posttime(Integer posttime) {
            this.posttime = posttime;
            return this;
        }

        public Builder isup(Boolean isup) {
            this.isup = isup;
            return this;
        }

        @Override
        public VoteReplyDetail build() {
            // No REQUIRED fields, so unlike the other request message there is nothing to check
            // before constructing.
            return new VoteReplyDetail(this);
        }
    }
}
