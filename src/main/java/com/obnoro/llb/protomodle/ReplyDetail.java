/*
 * Message describing one reply with nineteen fields: nine REQUIRED ones under tags 1 to 9, and ten
 * optional ones under tags 10 to 18 and 37. Values reach it either through the positional public
 * constructor or through the Builder, whose build() runs checkRequiredFields and then the private
 * constructor, which delegates to the public one and finally calls setBuilder. equals compares
 * every field in declaration order, and hashCode folds the same fields with multiplier 37 into a
 * value cached in the inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class ReplyDetail extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * These DEFAULT_ constants are not consulted by the constructors or the Builder shown here, so
     * any field left unset stays null rather than taking its default.
     */
    public static final Integer DEFAULT_REPLYID = 0;
    public static final Integer DEFAULT_UID = 0;
    public static final String DEFAULT_NICK = "";
    public static final Integer DEFAULT_REPLYPID = 0;
    public static final Integer DEFAULT_REPLYUID = 0;
    public static final Integer DEFAULT_PID = 0;
    public static final String DEFAULT_MESSAGE = "";
    public static final Integer DEFAULT_UPNUM = 0;
    public static final Integer DEFAULT_REPLYTIME = 0;
    public static final Integer DEFAULT_FLOOR = 0;
    public static final Integer DEFAULT_REPLYFLOOR = 0;
    /**
     * Boolean.valueOf(false) yields the shared Boolean.FALSE instance.
     */
    public static final Boolean DEFAULT_ISUP = Boolean.valueOf(false);
    public static final Integer DEFAULT_GENDER = 0;
    public static final String DEFAULT_FACEURL = "";
    public static final String DEFAULT_REPLYMESSAGE = "";
    public static final Integer DEFAULT_REPLYMESSAGETIME = 0;
    public static final String DEFAULT_REPLYNICK = "";
    public static final Integer DEFAULT_REPLYVALID = 0;
    public static final Integer DEFAULT_USERLEVEL = 0;
    /**
     * uint32 fields are held in a signed Java Integer, so a wire value above 2147483647 surfaces
     * as a negative number.
     */
    @ProtoField(
            tag = 1,
            type = Datatype.UINT32,
            label = Label.REQUIRED
    )
    public final Integer replyid;
    @ProtoField(
            tag = 2,
            type = Datatype.UINT32,
            label = Label.REQUIRED
    )
    public final Integer uid;
    @ProtoField(
            tag = 3,
            type = Datatype.STRING,
            label = Label.REQUIRED
    )
    public final String nick;
    @ProtoField(
            tag = 4,
            type = Datatype.UINT32,
            label = Label.REQUIRED
    )
    public final Integer replypid;
    @ProtoField(
            tag = 5,
            type = Datatype.UINT32,
            label = Label.REQUIRED
    )
    public final Integer replyuid;
    @ProtoField(
            tag = 6,
            type = Datatype.UINT32,
            label = Label.REQUIRED
    )
    public final Integer pid;
    @ProtoField(
            tag = 7,
            type = Datatype.STRING,
            label = Label.REQUIRED
    )
    public final String message;
    /**
     * upnum and replytime are declared INT32 rather than UINT32, so negative values are legal
     * here; changing the type would alter how the field is encoded on the wire.
     */
    @ProtoField(
            tag = 8,
            type = Datatype.INT32,
            label = Label.REQUIRED
    )
    public final Integer upnum;
    @ProtoField(
            tag = 9,
            type = Datatype.INT32,
            label = Label.REQUIRED
    )
    public final Integer replytime;
    /**
     * From tag 10 on, fields carry no REQUIRED label, so the required-field check skips them and
     * they may be null in a built message.
     */
    @ProtoField(
            tag = 10,
            type = Datatype.INT32
    )
    public final Integer floor;
    @ProtoField(
            tag = 11,
            type = Datatype.UINT32
    )
    public final Integer replyfloor;
    @ProtoField(
            tag = 12,
            type = Datatype.BOOL
    )
    public final Boolean isup;
    @ProtoField(
            tag = 13,
            type = Datatype.UINT32
    )
    public final Integer gender;
    @ProtoField(
            tag = 14,
            type = Datatype.STRING
    )
    public final String faceurl;
    @ProtoField(
            tag = 15,
            type = Datatype.STRING
    )
    public final String replymessage;
    @ProtoField(
            tag = 16,
            type = Datatype.UINT32
    )
    public final Integer replymessagetime;
    @ProtoField(
            tag = 17,
            type = Datatype.STRING
    )
    public final String replynick;
    @ProtoField(
            tag = 18,
            type = Datatype.INT32
    )
    public final Integer replyvalid;
    /**
     * Tags jump from 18 to 37 here; the tag number, not the declaration position, identifies this
     * field on the wire, so it must stay 37 to match peers.
     */
    @ProtoField(
            tag = 37,
            type = Datatype.INT32
    )
    public final Integer userlevel;

    /**
     * The nineteen positional parameters are assigned without checks or defaults. Many share the
     * type Integer or String, so a call that swaps two of them still compiles, and the order must
     * stay in step with the private constructor below.
     */
    public ReplyDetail(Integer replyid, Integer uid, String nick, Integer replypid, Integer replyuid, Integer pid, String message, Integer upnum, Integer replytime, Integer floor, Integer replyfloor, Boolean isup, Integer gender, String faceurl, String replymessage, Integer replymessagetime, String replynick, Integer replyvalid, Integer userlevel) {
        this.replyid = replyid;
        this.uid = uid;
        this.nick = nick;
        this.replypid = replypid;
        this.replyuid = replyuid;
        this.pid = pid;
        this.message = message;
        this.upnum = upnum;
        this.replytime = replytime;
        this.floor = floor;
        this.replyfloor = replyfloor;
        this.isup = isup;
        this.gender = gender;
        this.faceurl = faceurl;
        this.replymessage = replymessage;
        this.replymessagetime = replymessagetime;
        this.replynick = replynick;
        this.replyvalid = replyvalid;
        this.userlevel = userlevel;
    }

    private ReplyDetail(ReplyDetail.Builder builder) {
        // Passes the builder's fields in the exact order of the public constructor's parameters,
        // then hands the builder to the base class with setBuilder only after every field is set.
        this(builder.replyid, builder.uid, builder.nick, builder.replypid, builder.replyuid, builder.pid, builder.message, builder.upnum, builder.replytime, builder.floor, builder.replyfloor, builder.isup, builder.gender, builder.faceurl, builder.replymessage, builder.replymessagetime, builder.replynick, builder.replyvalid, builder.userlevel);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if(other == this) {
            // instanceof is false for null, so equals(null) returns false without reading any
            // field.
            return true;
        } else if(!(other instanceof ReplyDetail)) {
            return false;
        } else {
            ReplyDetail o = (ReplyDetail)other;
            // The chain stops at the first differing field, starting from replyid; two messages
            // are equal only when all nineteen fields match.
            return this.equals(this.replyid, o.replyid) && this.equals(this.uid, o.uid) && this.equals(this.nick, o.nick) && this.equals(this.replypid, o.replypid) && this.equals(this.replyuid, o.replyuid) && this.equals(this.pid, o.pid) && this.equals(this.message, o.message) && this.equals(this.upnum, o.upnum) && this.equals(this.replytime, o.replytime) && this.equals(this.floor, o.floor) && this.equals(this.replyfloor, o.replyfloor) && this.equals(this.isup, o.isup) && this.equals(this.gender, o.gender) && this.equals(this.faceurl, o.faceurl) && this.equals(this.replymessage, o.replymessage) && this.equals(this.replymessagetime, o.replymessagetime) && this.equals(this.replynick, o.replynick) && this.equals(this.replyvalid, o.replyvalid) && this.equals(this.userlevel, o.userlevel);
        }
    }

    /**
     * Each step multiplies the running result by 37 and adds the next field's hash, or 0 when that
     * field is null; with replyid=1 and uid=2, the first two steps give 1*37 + 2 = 39. Later steps
     * overflow and wrap in int arithmetic. A final result of 0 is never distinguishable from the
     * uncached state, so it is recomputed on every call.
     */
    public int hashCode() {
        int result = this.hashCode;
        if(result == 0) {
            result = this.replyid != null?this.replyid.hashCode():0;
            result = result * 37 + (this.uid != null?this.uid.hashCode():0);
            // String hashes depend only on content, so equal nicks from different instances
            // contribute the same amount.
            result = result * 37 + (this.nick != null?this.nick.hashCode():0);
            result = result * 37 + (this.replypid != null?this.replypid.hashCode():0);
            result = result * 37 + (this.replyuid != null?this.replyuid.hashCode():0);
            result = result * 37 + (this.pid != null?this.pid.hashCode():0);
            result = result * 37 + (this.message != null?this.message.hashCode():0);
            result = result * 37 + (this.upnum != null?this.upnum.hashCode():0);
            result = result * 37 + (this.replytime != null?this.replytime.hashCode():0);
            result = result * 37 + (this.floor != null?this.floor.hashCode():0);
            result = result * 37 + (this.replyfloor != null?this.replyfloor.hashCode():0);
            // Boolean.hashCode gives 1231 for true and 1237 for false, so a set isup always adds a
            // nonzero term.
            result = result * 37 + (this.isup != null?this.isup.hashCode():0);
            result = result * 37 + (this.gender != null?this.gender.hashCode():0);
            result = result * 37 + (this.faceurl != null?this.faceurl.hashCode():0);
            result = result * 37 + (this.replymessage != null?this.replymessage.hashCode():0);
            result = result * 37 + (this.replymessagetime != null?this.replymessagetime.hashCode():0);
            result = result * 37 + (this.replynick != null?this.replynick.hashCode():0);
            result = result * 37 + (this.replyvalid != null?this.replyvalid.hashCode():0);
            result = result * 37 + (this.userlevel != null?this.userlevel.hashCode():0);
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Mutable staging area with one public field per message field; setters return this so calls
     * can chain, and nothing is checked until build().
     */
    public static final class Builder extends com.squareup.wire2.Message.Builder<ReplyDetail> {
        public Integer replyid;
        public Integer uid;
        public String nick;
        public Integer replypid;
        public Integer replyuid;
        public Integer pid;
        public String message;
        public Integer upnum;
        public Integer replytime;
        public Integer floor;
        public Integer replyfloor;
        /**
         * Because the fields are public, callers can assign them directly without the setters, and
         * build() picks up such writes the same way.
         */
        public Boolean isup;
        public Integer gender;
        public String faceurl;
        public String replymessage;
        public Integer replymessagetime;
        public String replynick;
        public Integer replyvalid;
        public Integer userlevel;

        public Builder() {
        }

        /**
         * A null message gives an empty builder; otherwise all nineteen fields are copied by
         * reference, which is enough here because Integer, String and Boolean are immutable.
         */
        public Builder(ReplyDetail message) {
            super(message);
            if(message != null) {
                this.replyid = message.replyid;
                this.uid = message.uid;
                this.nick = message.nick;
                this.replypid = message.replypid;
                this.replyuid = message.replyuid;
                this.pid = message.pid;
                this.message = message.message;
                this.upnum = message.upnum;
                this.replytime = message.replytime;
                this.floor = message.floor;
                this.replyfloor = message.replyfloor;
                this.isup = message.isup;
                this.gender = message.gender;
                this.faceurl = message.faceurl;
                this.replymessage = message.replymessage;
                this.replymessagetime = message.replymessagetime;
                this.replynick = message.replynick;
                this.replyvalid = message.replyvalid;
                this.userlevel = message.userlevel;
            }

        }

        /**
         * Each setter only stores its argument, null included, so a later call to the same setter
         * overwrites the earlier value.
         */
        public ReplyDetail.Builder replyid(Integer replyid) {
            this.replyid = replyid;
            return this;
        }

        public ReplyDetail.Builder uid(Integer uid) {
            this.uid = uid;
            return this;
        }

        public ReplyDetail.Builder nick(String nick) {
            this.nick = nick;
            return this;
        }

        public ReplyDetail.Builder replypid(Integer replypid) {
            this.replypid = replypid;
            return this;
        }

        public ReplyDetail.Builder replyuid(Integer replyuid) {
            this.replyuid = replyuid;
            return this;
        }

        public ReplyDetail.Builder pid(Integer pid) {
            this.pid = pid;
            return this;
        }

        public ReplyDetail.Builder message(String message) {
            this.message = message;
            return this;
        }

        public ReplyDetail.Builder upnum(Integer upnum) {
            this.upnum = upnum;
            return this;
        }

        public ReplyDetail.Builder replytime(Integer replytime) {
            this.replytime = replytime;
            return this;
        }

        public ReplyDetail.Builder floor(Integer floor) {
            this.floor = floor;
            return this;
        }

        public ReplyDetail.Builder replyfloor(Integer replyfloor) {
            this.replyfloor = replyfloor;
            return this;
        }

        public ReplyDetail.Builder isup(Boolean isup) {
            this.isup = isup;
            return this;
        }

        public ReplyDetail.Builder gender(Integer gender) {
            this.gender = gender;
            return this;
        }

        public ReplyDetail.Builder faceurl(String faceurl) {
            this.faceurl = faceurl;
            return this;
        }

        public ReplyDetail.Builder replymessage(String replymessage) {
            this.replymessage = replymessage;
            return this;
        }

        public ReplyDetail.Builder replymessagetime(Integer replymessagetime) {
            this.replymessagetime = replymessagetime;
            return this;
        }

        public ReplyDetail.Builder replynick(String replynick) {
            this.replynick = replynick;
            return this;
        }

        public ReplyDetail.Builder replyvalid(Integer replyvalid) {
            this.replyvalid = replyvalid;
            return this;
        }

        public ReplyDetail.Builder userlevel(Integer userlevel) {
            this.userlevel = userlevel;
            return this;
        }

        /**
         * checkRequiredFields runs before the private constructor, so the required-field check on
         * the nine fields under tags 1 to 9 happens before any ReplyDetail exists; the ten
         * optional fields pass through as they are.
         */
        public ReplyDetail build() {
            this.checkRequiredFields();
            return new ReplyDetail(this);
        }
    }
}
