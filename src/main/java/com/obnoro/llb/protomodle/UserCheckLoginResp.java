/*
 * Immutable protobuf response holding a user's login-time profile: nickname, mobile number,
 * gender, avatar path, a state value, nested area and hometown messages, and a signature. No field
 * is REQUIRED, so the nested Builder's build() skips the required-field check and an empty builder
 * yields a message with every field null. equals and hashCode walk all eight fields, delegating to
 * Area and HomeTown for the nested ones, and cache the hash in the base class.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.ENUM;
import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.STRING;

//返回资料

public final class UserCheckLoginResp extends Message {

    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_NICKNAME = "";
    public static final String DEFAULT_MOBILENO = "";
    /**
     * Default gender is GND_UNKNOW; as with the other DEFAULT_ constants, nothing here applies it
     * to a null field.
     */
    public static final GENDER DEFAULT_GENDER = GENDER.GND_UNKNOW;
    public static final String DEFAULT_IMGURL = "";
    public static final Integer DEFAULT_STATE = 0;
    public static final String DEFAULT_USERSIGN = "";

    /**
     * 昵称
     **/
    @ProtoField(type = STRING, tag = 1)
    public final String nickname;

    /**
     * 手机号  用#8600隔开
     **/
    @ProtoField(type = STRING, tag = 2)
    public final String mobileno;

    /**
     * 用户性别
     **/
    @ProtoField(type = ENUM, tag = 3)
    public final GENDER gender;

    /**
     * 头像路径
     **/
    @ProtoField(type = STRING, tag = 4)
    public final String imgurl;

    /**
     * 用户状态标志位 0X01:未完善资料   0X02:需要验证码  0X03 需要设置密码
     **/
    @ProtoField(type = INT32, tag = 5)
    public final Integer state;

    /**
     * 区域相关信息
     **/
    @ProtoField(tag = 6)
    public final Area area;

    /**
     * 家乡信息
     **/
    @ProtoField(tag = 7)
    public final HomeTown home;

    /**
     * 签名
     **/
    @ProtoField(type = STRING, tag = 8)
    public final String usersign;

    /**
     * Assigns every argument as given; area and home are stored as references, not copies.
     */
    public UserCheckLoginResp(String nickname, String mobileno, GENDER gender, String imgurl, Integer state, Area area, HomeTown home, String usersign) {
        this.nickname = nickname;
        this.mobileno = mobileno;
        this.gender = gender;
        this.imgurl = imgurl;
        this.state = state;
        this.area = area;
        this.home = home;
        this.usersign = usersign;
    }

    private UserCheckLoginResp(Builder builder) {
        this(builder.nickname, builder.mobileno, builder.gender, builder.imgurl, builder.state, builder.area, builder.home, builder.usersign);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UserCheckLoginResp)) return false;
        UserCheckLoginResp o1 = (UserCheckLoginResp) o;
        // area and home are compared through their own equals, so equality of this response
        // depends on those nested types.
        return equals(nickname, o1.nickname)
                && equals(mobileno, o1.mobileno)
                && equals(gender, o1.gender)
                && equals(imgurl, o1.imgurl)
                && equals(state, o1.state)
                && equals(area, o1.area)
                && equals(home, o1.home)
                && equals(usersign, o1.usersign);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Folds the eight field hashes with multiplier 37 in declaration order, null counting
            // as 0; the nested messages contribute their own hashCode values.
            result = nickname != null ? nickname.hashCode() : 0;
            result = result * 37 + (mobileno != null ? mobileno.hashCode() : 0);
            result = result * 37 + (gender != null ? gender.hashCode() : 0);
            result = result * 37 + (imgurl != null ? imgurl.hashCode() : 0);
            result = result * 37 + (state != null ? state.hashCode() : 0);
            result = result * 37 + (area != null ? area.hashCode() : 0);
            result = result * 37 + (home != null ? home.hashCode() : 0);
            result = result * 37 + (usersign != null ? usersign.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable builder with public fields; the setters do no validation.
     */
    public static final class Builder extends Message.Builder<UserCheckLoginResp> {

        public String nickname;
        public String mobileno;
        public GENDER gender;
        public String imgurl;
        public Integer state;
        public Area area;
        public HomeTown home;
        public String usersign;

        public Builder() {
        }

        /**
         * Copies field references from an existing response, so area and home are shared with it;
         * a null argument leaves every field unset.
         */
        public Builder(UserCheckLoginResp response) {
            super(response);
            if (response == null) return;
            this.nickname = response.nickname;
            this.mobileno = response.mobileno;
            this.gender = response.gender;
            this.imgurl = response.imgurl;
            this.state = response.state;
            this.area = response.area;
            this.home = response.home;
            this.usersign = response.usersign;
        }

        /**
         * 昵称
         **/
        public Builder nickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        /**
         * 手机号  用#8600隔开
         **/
        public Builder mobileno(String mobileno) {
            this.mobileno = mobileno;
            return this;
        }

        /**
         * 用户性别
         **/
        public Builder gender(GENDER gender) {
            this.gender = gender;
            return this;
        }

        /**
         * 头像路径
         **/
        public Builder imgurl(String imgurl) {
            this.imgurl = imgurl;
            return this;
        }

        /**
         * 用户状态标志位 0X01:未完善资料   0X02:需要验证码  0X03 需要设置密码
         **/
        public Builder state(Integer state) {
            this.state = state;
            return this;
        }

        /**
         * 区域相关信息
         **/
        public Builder area(Area area) {
            this.area = area;
            return this;
        }

        /**
         * 家乡信息
         **/
        public Builder home(HomeTown home) {
            this.home = home;
            return this;
        }

        /**
         * 签名
         **/
        public Builder usersign(String usersign) {
            this.usersign = usersign;
            return this;
        }

        @Override
        public UserCheckLoginResp build() {
            // No checkRequiredFields call, because none of the eight fields is REQUIRED; any
            // combination of unset fields builds successfully.
            return new UserCheckLoginResp(this);
        }
    }
}
