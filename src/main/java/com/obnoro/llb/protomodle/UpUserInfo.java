/*
 * Immutable protobuf message holding one user's profile fields. Callers fill the nested Builder,
 * whose build() runs the inherited required-field check before the private constructor copies each
 * value into a final field. Only uid is marked REQUIRED, so every other field may stay null, and
 * no DEFAULT_ constant is substituted for a missing value here. equals and hashCode both cover all
 * nine fields, and the hash is cached in the base class's hashCode field after the first call.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Datatype.UINT32;
import static com.squareup.wire2.Message.Label.REQUIRED;

/**User用户信息**/

public final class UpUserInfo extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * Defaults declared for the optional fields; nothing in this class applies them, so a field
     * that was never set reads as null.
     */
    public static final String DEFAULT_NICK = "";
    public static final String DEFAULT_FACEURL = "";
    public static final Integer DEFAULT_UPTIME = 0;
    public static final Integer DEFAULT_GENDER = 0;
    public static final Integer DEFAULT_VISITCOUNT = 0;
    public static final Integer DEFAULT_FOLLOWSTATE = 0;
    public static final String DEFAULT_USERSIGN = "";
    public static final Integer DEFAULT_LEVEL = 0;

    /**
     * 用户UID   此字段为必填字段
     **/
    @ProtoField(label = REQUIRED, type = UINT32, tag = 1)
    public final Integer uid;

    /**
     * 用户昵称
     **/
    @ProtoField(type = STRING, tag = 2)
    public final String nick;

    /**
     * 头像路径
     **/
    @ProtoField(type = STRING, tag = 3)
    public final String faceurl;

    /**
     * 注册时间
     **/
    @ProtoField(type = UINT32, tag = 4)
    public final Integer uptime;

    /**
     * 性别
     **/
    @ProtoField(type = UINT32, tag = 5)
    public final Integer gender;

    /**
     * 被浏览数
     **/
    @ProtoField(type = UINT32, tag = 6)
    public final Integer visitcount;

    /**
     * 关注状态 1-黑名单 2-关注 3-粉丝 4-两者都是
     **/
    @ProtoField(tag = 7, type = INT32)
    public final Integer followstate;

    /**
     * 个人签名
     **/
    @ProtoField(type = STRING, tag = 8)
    public final String usersign;

    /**
     * 等级
     **/
    @ProtoField(tag = 9, type = UINT32)
    public final Integer level;

    /**
     * Stores each argument exactly as given with no required-field check; only the Builder path
     * makes sure that uid is present.
     */
    public UpUserInfo(Integer uid, String nick, String faceurl, Integer uptime, Integer gender, Integer visitcount, Integer followstate, String usersign, Integer level) {
        this.uid = uid;
        this.nick = nick;
        this.faceurl = faceurl;
        this.uptime = uptime;
        this.gender = gender;
        this.visitcount = visitcount;
        this.followstate = followstate;
        this.usersign = usersign;
        this.level = level;
    }

    private UpUserInfo(Builder builder) {
        // Field assignment is delegated to the public constructor, and the builder is then handed
        // to the base class through setBuilder.
        this(builder.uid, builder.nick, builder.faceurl, builder.uptime, builder.gender, builder.visitcount, builder.followstate, builder.usersign, builder.level);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UpUserInfo)) return false;
        UpUserInfo o1 = (UpUserInfo) o;
        // Compares field by field through the base class's two-argument equals, so null fields
        // compare without throwing; because the class is final, the instanceof test admits no
        // subclass.
        return equals(uid, o1.uid)
                && equals(nick, o1.nick)
                && equals(faceurl, o1.faceurl)
                && equals(uptime, o1.uptime)
                && equals(gender, o1.gender)
                && equals(visitcount, o1.visitcount)
                && equals(followstate, o1.followstate)
                && equals(usersign, o1.usersign)
                && equals(level, o1.level);
    }

    @Override
    public int hashCode() {
        // A stored value of 0 means "not yet computed", so a hash that really comes out as 0 is
        // recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = uid != null ? uid.hashCode() : 0;
            // Each step multiplies by 37 and adds the next field's hash, with null counting as 0
            // and int overflow wrapping; for example, uid 1 and nick null give 1*37+0 = 37 after
            // this step.
            result = result * 37 + (nick != null ? nick.hashCode() : 0);
            result = result * 37 + (faceurl != null ? faceurl.hashCode() : 0);
            result = result * 37 + (uptime != null ? uptime.hashCode() : 0);
            result = result * 37 + (gender != null ? gender.hashCode() : 0);
            result = result * 37 + (visitcount != null ? visitcount.hashCode() : 0);
            result = result * 37 + (followstate != null ? followstate.hashCode() : 0);
            result = result * 37 + (usersign != null ? usersign.hashCode() : 0);
            result = result * 37 + (level != null ? level.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable accumulator with public fields; each setter returns this for chaining and does no
     * validation.
     */
    public static final class Builder extends Message.Builder<UpUserInfo> {

        public Integer uid;
        public String nick;
        public String faceurl;
        public Integer uptime;
        public Integer gender;
        public Integer visitcount;
        public Integer followstate;
        public String usersign;
        public Integer level;

        public Builder() {
        }

        /**
         * Copies every field of an existing message so it can be edited and rebuilt; a null
         * argument leaves all fields null once the base constructor has run.
         */
        public Builder(UpUserInfo info) {
            super(info);
            if (info == null) return;
            this.uid = info.uid;
            this.nick = info.nick;
            this.faceurl = info.faceurl;
            this.uptime = info.uptime;
            this.gender = info.gender;
            this.visitcount = info.visitcount;
            this.followstate = info.followstate;
            this.usersign = info.usersign;
            this.level = info.level;
        }

        /**
         * 用户UID   此字段为必填字段
         **/
        public Builder uid(Integer uid) {
            // uid is declared UINT32 but held in a signed Integer, so an id above 2147483647 reads
            // back as a negative number.
            this.uid = uid;
            return this;
        }

        /**
         * 用户昵称
         **/
        public Builder nick(String nick) {
            this.nick = nick;
            return this;
        }

        /**
         * 头像路径
         **/
        public Builder faceurl(String faceurl) {
            this.faceurl = faceurl;
            return this;
        }

        /**
         * 注册时间
         **/
        public Builder uptime(Integer uptime) {
            this.uptime = uptime;
            return this;
        }

        /**
         * 性别
         **/
        public Builder gender(Integer gender) {
            this.gender = gender;
            return this;
        }

        /**
         * 被浏览数
         **/
        public Builder visitcount(Integer visitcount) {
            this.visitcount = visitcount;
            return this;
        }

        /**
         * 关注状态 1-黑名单 2-关注 3-粉丝 4-两者都是
         **/
        public Builder followstate(Integer followstate) {
            this.followstate = followstate;
            return this;
        }

        /**
         * 个人签名
         **/
        public Builder usersign(String usersign) {
            this.usersign = usersign;
            return this;
        }

        /**
         * 等级
         **/
        public Builder level(Integer level) {
            this.level = level;
            return this;
        }

        @Override
        public UpUserInfo build() {
            // The inherited check fails while uid is still null, so uid must be set before
            // build(); the eight optional fields need no value.
            checkRequiredFields();
            return new UpUserInfo(this);
        }
    }
}
