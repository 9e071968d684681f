/*
 * Defines an immutable protobuf user message with 35 tagged fields, and a mutable Builder that
 * fills it. Values go into the Builder's public fields one at a time through chainable setters, or
 * all at once by copying an existing UserInfo. build() then checks the required fields and calls
 * the private constructor, which forwards everything to the all-arguments constructor and
 * registers the builder. equals and hashCode both walk every field in tag order, and hashCode
 * caches its result in the inherited hashCode field. Only uid (tag 1) and nick (tag 2) are marked
 * REQUIRED.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire2.Message.Datatype.DOUBLE;
import static com.squareup.wire2.Message.Datatype.ENUM;
import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Datatype.UINT32;
import static com.squareup.wire2.Message.Label.REPEATED;
import static com.squareup.wire2.Message.Label.REQUIRED;

/**
 * Extends the library Message base, which supplies members this class uses but does not declare:
 * the cached hashCode field, the two-argument equals helper, immutableCopyOf and setBuilder.
 */
public final class UserInfo extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Each constant holds its type's zero value: 0 for integers, 0.0 for the double, the empty
     * string for strings, GND_UNKNOW for gender and an empty immutable list for admins. A field
     * left unset in the builder stays null in the message and does not take these values.
     */
    public static final Integer DEFAULT_UID = 0;
    public static final String DEFAULT_NICK = "";
    public static final GENDER DEFAULT_GENDER = GENDER.GND_UNKNOW;
    public static final String DEFAULT_FACEURL = "";
    public static final Integer DEFAULT_FID = 0;
    public static final String DEFAULT_FNAME = "";
    public static final Double DEFAULT_DISTANCE = 0.0;
    public static final Integer DEFAULT_VISITCOUNT = 0;
    public static final Integer DEFAULT_GETREPLYNUM = 0;
    public static final Integer DEFAULT_GETUPNUM = 0;
    public static final Integer DEFAULT_LEVEL = 0;
    public static final Integer DEFAULT_RID = 0;
    public static final Integer DEFAULT_FOLLOWNUM = 0;
    public static final Integer DEFAULT_FANSNUM = 0;
    public static final Integer DEFAULT_FOLLOWSTATE = 0;
    public static final Integer DEFAULT_USERLEVEL = 0;
    public static final Integer DEFAULT_POSTNUM = 0;
    public static final Integer DEFAULT_POINT = 0;
    public static final Integer DEFAULT_NEWFANSNUM = 0;
    public static final String DEFAULT_RECOMREASON = "";
    public static final String DEFAULT_USERSIGN = "";
    public static final List<AdminUserInfo> DEFAULT_ADMINS = Collections.emptyList();
    public static final String DEFAULT_BIRTHDAY = "";
    public static final Integer DEFAULT_UPPOSTNUM = 0;
    public static final Integer DEFAULT_NEWVISITNUM = 0;
    public static final Integer DEFAULT_ISHOMETOWN = 0;
    public static final Integer DEFAULT_ISFACTORY = 0;
    public static final Integer DEFAULT_ISNEAR = 0;
    public static final Integer DEFAULT_EMPNUM = 0;
    public static final Integer DEFAULT_HOMENUM = 0;
    public static final Integer DEFAULT_FAVNUM = 0;
    public static final Integer DEFAULT_SETHOMENUM = 0;
    public static final Integer DEFAULT_ISNEW = 0;
    public static final Integer DEFAULT_UUID = 0;

    /** 用户id */
    @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
    public final Integer uid;

    /** 用户昵称 */
    @ProtoField(tag = 2, type = STRING, label = REQUIRED)
    public final String nick;

    /** 用户性别 */
    @ProtoField(tag = 3, type = ENUM)
    public final GENDER gender;

    /** 用户头像 */
    @ProtoField(tag = 4, type = STRING)
    public final String faceurl;

    /**
     * UINT32 fields are held in a signed Java Integer, so a wire value of 2^31 or more shows up
     * negative; for example, 3000000000 reads as -1294967296.
     */
    @ProtoField(tag = 5, type = UINT32)
    public final Integer fid;

    @ProtoField(tag = 6, type = STRING)
    public final String fname;

    /**
     * DOUBLE is written as a fixed eight-byte value on the wire, whatever its magnitude.
     */
    @ProtoField(tag = 7, type = DOUBLE)
    public final Double distance;

    /** 访问次数 */
    @ProtoField(tag = 8, type = UINT32)
    public final Integer visitcount;

    /** 被回复次数 */
    @ProtoField(tag = 9, type = UINT32)
    public final Integer getreplynum;

    /** 被点赞次数 */
    @ProtoField(tag = 10, type = UINT32)
    public final Integer getupnum;

    /** 用户等级 */
    @ProtoField(tag = 11, type = UINT32)
    public final Integer level;

    /** 家乡 */
    @ProtoField(tag = 12)
    public final HomeTown home;

    @ProtoField(tag = 13, type = UINT32)
    public final Integer rid;

    /** 关注数 */
    @ProtoField(tag = 14, type = UINT32)
    public final Integer follownum;

    /** 粉丝数 */
    @ProtoField(tag = 15, type = UINT32)
    public final Integer fansnum;

    /** 关注状态 */
    @ProtoField(tag = 16, type = INT32)
    public final Integer followstate;

    /**
     * Unlike the UINT32 counters around it, this INT32 keeps negative values as negative; in
     * protobuf a negative int32 costs a ten-byte varint.
     */
    @ProtoField(tag = 17, type = INT32)
    public final Integer userlevel;

    /** 动态数量 */
    @ProtoField(tag = 18, type = UINT32)
    public final Integer postnum;

    /** 积分 */
    @ProtoField(tag = 19, type = UINT32)
    public final Integer point;

    /** 新增粉丝数 */
    @ProtoField(tag = 20, type = UINT32)
    public final Integer newfansnum;

    /** 推荐理由 */
    @ProtoField(tag = 21, type = STRING)
    public final String recomreason;

    /** 用户个性签名 */
    @ProtoField(tag = 22, type = STRING)
    public final String usersign;

    /** 管理员缩略信息 */
    @ProtoField(tag = 23, messageType = AdminUserInfo.class, label = REPEATED)
    public final List<AdminUserInfo> admins;

    /** 用户生日 */
    @ProtoField(tag = 24, type = STRING)
    public final String birthday;

    @ProtoField(tag = 25, type = UINT32)
    public final Integer uppostnum;

    /** 新访次数 */
    @ProtoField(tag = 26, type = UINT32)
    public final Integer newvisitnum;

    /**
     * ishometown, isfactory, isnear, sethomenum and isnew are all INT32, so a negative value stays
     * negative here instead of wrapping as the UINT32 fields do.
     */
    @ProtoField(tag = 27, type = INT32)
    public final Integer ishometown;

    @ProtoField(tag = 28, type = INT32)
    public final Integer isfactory;

    @ProtoField(tag = 29, type = INT32)
    public final Integer isnear;

    @ProtoField(tag = 30, type = UINT32)
    public final Integer empnum;

    @ProtoField(tag = 31, type = UINT32)
    public final Integer homenum;

    @ProtoField(tag = 32, type = UINT32)
    public final Integer favnum;

    @ProtoField(tag = 33, type = INT32)
    public final Integer sethomenum;

    /** 是否新用户 */
    @ProtoField(tag = 34, type = INT32)
    public final Integer isnew;

    @ProtoField(tag = 35, type = UINT32)
    public final Integer uuid;

    /**
     * Takes all 35 values by position in tag order, and most of them share the Integer type, so
     * two swapped arguments still compile. A new field has to go into the same position here, in
     * the private constructor's call, in equals, in hashCode and in the Builder copy constructor.
     */
    public UserInfo(Integer uid, String nick, GENDER gender, String faceurl,
                    Integer fid, String fname, Double distance, Integer visitcount,
                    Integer getreplynum, Integer getupnum, Integer level, HomeTown home,
                    Integer rid, Integer follownum, Integer fansnum, Integer followstate,
                    Integer userlevel, Integer postnum, Integer point, Integer newfansnum,
                    String recomreason, String usersign, List<AdminUserInfo> admins, String birthday,
                    Integer uppostnum, Integer newvisitnum, Integer ishometown, Integer isfactory,
                    Integer isnear, Integer empnum, Integer homenum, Integer favnum, Integer sethomenum,
                    Integer isnew, Integer uuid) {
        this.uid = uid;
        this.nick = nick;
        this.gender = gender;
        this.faceurl = faceurl;
        this.fid = fid;
        this.fname = fname;
        this.distance = distance;
        this.visitcount = visitcount;
        this.getreplynum = getreplynum;
        this.getupnum = getupnum;
        this.level = level;
        this.home = home;
        this.rid = rid;
        this.follownum = follownum;
        this.fansnum = fansnum;
        this.followstate = followstate;
        this.userlevel = userlevel;
        this.postnum = postnum;
        this.point = point;
        this.newfansnum = newfansnum;
        this.recomreason = recomreason;
        this.usersign = usersign;
        // admins is the only argument routed through the inherited immutableCopyOf; every other
        // argument is stored as given.
        this.admins = immutableCopyOf(admins);
        this.birthday = birthday;
        this.uppostnum = uppostnum;
        this.newvisitnum = newvisitnum;
        this.ishometown = ishometown;
        this.isfactory = isfactory;
        this.isnear = isnear;
        this.empnum = empnum;
        this.homenum = homenum;
        this.favnum = favnum;
        this.sethomenum = sethomenum;
        this.isnew = isnew;
        this.uuid = uuid;
    }

    /**
     * The only caller is Builder.build(), after checkRequiredFields has run. It passes every
     * builder field to the public constructor in the same tag order.
     */
    private UserInfo(Builder builder) {
        this(builder.uid, builder.nick, builder.gender, builder.faceurl,
                builder.fid, builder.fname, builder.distance, builder.visitcount,
                builder.getreplynum, builder.getupnum, builder.level, builder.home,
                builder.rid, builder.follownum, builder.fansnum, builder.followstate,
                builder.userlevel, builder.postnum, builder.point, builder.newfansnum,
                builder.recomreason, builder.usersign, builder.admins, builder.birthday,
                builder.uppostnum, builder.newvisitnum, builder.ishometown, builder.isfactory,
                builder.isnear, builder.empnum, builder.homenum, builder.favnum, builder.sethomenum,
                builder.isnew, builder.uuid);
        // Java requires the this(...) call to come first, so the builder can be handed over only
        // after all fields are assigned.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        // Identity short-circuit: a message always equals itself without comparing 35 fields.
        if (o == this) return true;
        // instanceof is false for null, so a null argument returns false here.
        if (!(o instanceof UserInfo)) return false;
        UserInfo o2 = (UserInfo) o;
        // Compares field by field in tag order using the inherited two-argument helper, and stops
        // at the first mismatch through &&.
        return equals(uid, o2.uid)
                && equals(nick, o2.nick)
                && equals(gender, o2.gender)
                && equals(faceurl, o2.faceurl)
                && equals(fid, o2.fid)
                && equals(fname, o2.fname)
                && equals(distance, o2.distance)
                && equals(visitcount, o2.visitcount)
                && equals(getreplynum, o2.getreplynum)
                && equals(getupnum, o2.getupnum)
                && equals(level, o2.level)
                && equals(home, o2.home)
                && equals(rid, o2.rid)
                && equals(follownum, o2.follownum)
                && equals(fansnum, o2.fansnum)
                && equals(followstate, o2.followstate)
                && equals(userlevel, o2.userlevel)
                && equals(postnum, o2.postnum)
                && equals(point, o2.point)
                && equals(newfansnum, o2.newfansnum)
                && equals(recomreason, o2.recomreason)
                && equals(usersign, o2.usersign)
                && equals(admins, o2.admins)
                && equals(birthday, o2.birthday)
                && equals(uppostnum, o2.uppostnum)
                && equals(newvisitnum, o2.newvisitnum)
                && equals(ishometown, o2.ishometown)
                && equals(isfactory, o2.isfactory)
                && equals(isnear, o2.isnear)
                && equals(empnum, o2.empnum)
                && equals(homenum, o2.homenum)
                && equals(favnum, o2.favnum)
                && equals(sethomenum, o2.sethomenum)
                && equals(isnew, o2.isnew)
                && equals(uuid, o2.uuid);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field holds 0 until the hash is computed, so a hash that truly
        // comes out 0 is recomputed on every call instead of being cached.
        int result = hashCode;
        if (result == 0) {
            // Seeds with uid's hash, then for each later field multiplies by 37 and adds that
            // field's hash, with int overflow wrapping silently. For example, uid 2 with nick null
            // gives 2*37+0 = 74 after the second step.
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (nick != null ? nick.hashCode() : 0);
            result = result * 37 + (gender != null ? gender.hashCode() : 0);
            result = result * 37 + (faceurl != null ? faceurl.hashCode() : 0);
            result = result * 37 + (fid != null ? fid.hashCode() : 0);
            result = result * 37 + (fname != null ? fname.hashCode() : 0);
            result = result * 37 + (distance != null ? distance.hashCode() : 0);
            result = result * 37 + (visitcount != null ? visitcount.hashCode() : 0);
            result = result * 37 + (getreplynum != null ? getreplynum.hashCode() : 0);
            result = result * 37 + (getupnum != null ? getupnum.hashCode() : 0);
            result = result * 37 + (level != null ? level.hashCode() : 0);
            result = result * 37 + (home != null ? home.hashCode() : 0);
            result = result * 37 + (rid != null ? rid.hashCode() : 0);
            result = result * 37 + (follownum != null ? follownum.hashCode() : 0);
            result = result * 37 + (fansnum != null ? fansnum.hashCode() : 0);
            result = result * 37 + (followstate != null ? followstate.hashCode() : 0);
            result = result * 37 + (userlevel != null ? userlevel.hashCode() : 0);
            result = result * 37 + (postnum != null ? postnum.hashCode() : 0);
            result = result * 37 + (point != null ? point.hashCode() : 0);
            result = result * 37 + (newfansnum != null ? newfansnum.hashCode() : 0);
            result = result * 37 + (recomreason != null ? recomreason.hashCode() : 0);
            result = result * 37 + (usersign != null ? usersign.hashCode() : 0);
            // A null admins adds 1 instead of 0. With every field null, the result is 1 multiplied
            // by 37 twelve more times (wrapping); that is odd and so never 0, and it gets cached.
            result = result * 37 + (admins != null ? admins.hashCode() : 1);
            result = result * 37 + (birthday != null ? birthday.hashCode() : 0);
            result = result * 37 + (uppostnum != null ? uppostnum.hashCode() : 0);
            result = result * 37 + (newvisitnum != null ? newvisitnum.hashCode() : 0);
            result = result * 37 + (ishometown != null ? ishometown.hashCode() : 0);
            result = result * 37 + (isfactory != null ? isfactory.hashCode() : 0);
            result = result * 37 + (isnear != null ? isnear.hashCode() : 0);
            result = result * 37 + (empnum != null ? empnum.hashCode() : 0);
            result = result * 37 + (homenum != null ? homenum.hashCode() : 0);
            result = result * 37 + (favnum != null ? favnum.hashCode() : 0);
            result = result * 37 + (sethomenum != null ? sethomenum.hashCode() : 0);
            result = result * 37 + (isnew != null ? isnew.hashCode() : 0);
            result = result * 37 + (uuid != null ? uuid.hashCode() : 0);
            // Stored only after all 35 terms are folded in, so a later call never sees a partial
            // hash.
            hashCode = result;
        }
        return result;
    }

    /**
     * A mutable collector whose fields are public, so they can be assigned directly as well as
     * through the chainable setters, which return this.
     */
    public static final class Builder extends Message.Builder<UserInfo> {

        public Integer uid;
        public String nick;
        public GENDER gender;
        public String faceurl;
        public Integer fid;
        public String fname;
        public Double distance;
        public Integer visitcount;
        public Integer getreplynum;
        public Integer getupnum;
        public Integer level;
        public HomeTown home;
        public Integer rid;
        public Integer follownum;
        public Integer fansnum;
        public Integer followstate;
        public Integer userlevel;
        public Integer postnum;
        public Integer point;
        public Integer newfansnum;
        public String recomreason;
        public String usersign;
        /**
         * Assigning admins directly skips the checkForNulls pass that the admins(...) setter
         * applies.
         */
        public List<AdminUserInfo> admins;
        public String birthday;
        public Integer uppostnum;
        public Integer newvisitnum;
        public Integer ishometown;
        public Integer isfactory;
        public Integer isnear;
        public Integer empnum;
        public Integer homenum;
        public Integer favnum;
        public Integer sethomenum;
        public Integer isnew;
        public Integer uuid;

        /**
         * Starts with every field null, so build() on a fresh builder reaches checkRequiredFields
         * with uid and nick unset.
         */
        public Builder() {
        }

        /**
         * super(message) runs before the null check because Java requires it first. A null message
         * leaves every field null, as the empty constructor does.
         */
        public Builder(UserInfo message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.nick = message.nick;
            this.gender = message.gender;
            this.faceurl = message.faceurl;
            this.fid = message.fid;
            this.fname = message.fname;
            this.distance = message.distance;
            this.visitcount = message.visitcount;
            this.getreplynum = message.getreplynum;
            this.getupnum = message.getupnum;
            this.level = message.level;
            this.home = message.home;
            this.rid = message.rid;
            this.follownum = message.follownum;
            this.fansnum = message.fansnum;
            this.followstate = message.followstate;
            this.userlevel = message.userlevel;
            this.postnum = message.postnum;
            this.point = message.point;
            this.newfansnum = message.newfansnum;
            this.recomreason = message.recomreason;
            this.usersign = message.usersign;
            // admins goes through copyOf, while every other field is taken as is; Integer, Double
            // and String values are immutable, so sharing them cannot change the source.
            this.admins = copyOf(message.admins);
            this.birthday = message.birthday;
            this.uppostnum = message.uppostnum;
            this.newvisitnum = message.newvisitnum;
            this.ishometown = message.ishometown;
            this.isfactory = message.isfactory;
            this.isnear = message.isnear;
            this.empnum = message.empnum;
            this.homenum = message.homenum;
            this.favnum = message.favnum;
            this.sethomenum = message.sethomenum;
            this.isnew = message.isnew;
            this.uuid = message.uuid;
        }

        /**
         * Each setter stores its argument as given, so passing null clears the field. No range or
         * sign check is made.
         */
        public Builder uid(Integer uid) {
            this.uid = uid;
            return this;
        }

        public Builder nick(String nick) {
            this.nick = nick;
            return this;
        }

        public Builder gender(GENDER gender) {
            this.gender = gender;
            return this;
        }

        public Builder faceurl(String faceurl) {
            this.faceurl = faceurl;
            return this;
        }

        public Builder fid(Integer fid) {
            this.fid = fid;
            return this;
        }

        public Builder fname(String fname) {
            this.fname = fname;
            return this;
        }

        public Builder distance(Double distance) {
            this.distance = distance;
            return this;
        }

        public Builder visitcount(Integer visitcount) {
            this.visitcount = visitcount;
            return this;
        }

        public Builder getreplynum(Integer getreplynum) {
            this.getreplynum = getreplynum;
            return this;
        }

        public Builder getupnum(Integer getupnum) {
            this.getupnum = getupnum;
            return this;
        }

        public Builder level(Integer level) {
            this.level = level;
            return this;
        }

        public Builder home(HomeTown home) {
            this.home = home;
            return this;
        }

        public Builder rid(Integer rid) {
            this.rid = rid;
            return this;
        }

        public Builder follownum(Integer follownum) {
            this.follownum = follownum;
            return this;
        }

        public Builder fansnum(Integer fansnum) {
            this.fansnum = fansnum;
            return this;
        }

        public Builder followstate(Integer followstate) {
            this.followstate = followstate;
            return this;
        }

        public Builder userlevel(Integer userlevel) {
            this.userlevel = userlevel;
            return this;
        }

        public Builder postnum(Integer postnum) {
            this.postnum = postnum;
            return this;
        }

        public Builder point(Integer point) {
            this.point = point;
            return this;
        }

        public Builder newfansnum(Integer newfansnum) {
            this.newfansnum = newfansnum;
            return this;
        }

        public Builder recomreason(String recomreason) {
            this.recomreason = recomreason;
            return this;
        }

        public Builder usersign(String usersign) {
            this.usersign = usersign;
            return this;
        }

        /**
         * The only setter that filters its argument: the list passes through the inherited
         * checkForNulls before it is stored.
         */
        public Builder admins(List<AdminUserInfo> admins) {
            this.admins = checkForNulls(admins);
            return this;
        }

        public Builder birthday(String birthday) {
            this.birthday = birthday;
            return this;
        }

        public Builder uppostnum(Integer uppostnum) {
            this.uppostnum = uppostnum;
            return this;
        }

        public Builder newvisitnum(Integer newvisitnum) {
            this.newvisitnum = newvisitnum;
            return this;
        }

        public Builder ishometown(Integer ishometown) {
            this.ishometown = ishometown;
            return this;
        }

        public Builder isfactory(Integer isfactory) {
            this.isfactory = isfactory;
            return this;
        }

        public Builder isnear(Integer isnear) {
            this.isnear = isnear;
            return this;
        }

        public Builder empnum(Integer empnum) {
            this.empnum = empnum;
            return this;
        }

        public Builder homenum(Integer homenum) {
            this.homenum = homenum;
            return this;
        }

        public Builder favnum(Integer favnum) {
            this.favnum = favnum;
            return this;
        }

        public Builder sethomenum(Integer sethomenum) {
            this.sethomenum = sethomenum;
            return this;
        }

        public Builder isnew(Integer isnew) {
            this.isnew = isnew;
            return this;
        }

        public Builder uuid(Integer uuid) {
            this.uuid = uuid;
            return this;
        }

        @Override
        public UserInfo build() {
            // Runs before the message is constructed, so the required uid and nick are checked
            // before any UserInfo exists.
            checkRequiredFields();
            return new UserInfo(this);
        }
    }
}
