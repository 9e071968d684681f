/*
 * Defines an immutable protobuf location message with a required longitude and latitude and
 * optional province, city and region strings. A Builder collects these values, and build() runs
 * checkRequiredFields before calling the private constructor. The message compares and hashes all
 * five fields in tag order, and it caches the hash in the inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.DOUBLE;
import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class UserLocReq extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Zero values per field. Unset builder fields stay null in the message and do not take these
     * values.
     */
    public static final Double DEFAULT_LONGTITUDE = 0.0;
    public static final Double DEFAULT_LATITUDE = 0.0;
    public static final String DEFAULT_PROVINCE = "";
    public static final String DEFAULT_CITY = "";
    public static final String DEFAULT_REGION = "";

    /** 经度 */
    @ProtoField(tag = 1, type = DOUBLE, label = REQUIRED)
    public final Double longtitude;

    /** 纬度 */
    @ProtoField(tag = 2, type = DOUBLE, label = REQUIRED)
    public final Double latitude;

    /** 省 */
    @ProtoField(tag = 3, type = STRING)
    public final String province;

    /** 市 */
    @ProtoField(tag = 4, type = STRING)
    public final String city;

    /** 区 */
    @ProtoField(tag = 5, type = STRING)
    public final String region;

    /**
     * longtitude and latitude are both Double and come first in that order, so swapping them
     * compiles without complaint.
     */
    public UserLocReq(Double longtitude, Double latitude, String province, String city, String region) {
        this.longtitude = longtitude;
        this.latitude = latitude;
        this.province = province;
        this.city = city;
        this.region = region;
    }

    /**
     * The only caller is Builder.build(). Java requires the this(...) call first, so setBuilder
     * runs after all five fields are set.
     */
    private UserLocReq(Builder builder) {
        this(builder.longtitude, builder.latitude, builder.province, builder.city, builder.region);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UserLocReq)) return false;
        UserLocReq o2 = (UserLocReq) o;
        return equals(longtitude, o2.longtitude)
                && equals(latitude, o2.latitude)
                && equals(province, o2.province)
                && equals(city, o2.city)
                && equals(region, o2.region);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Seeds with the longitude hash, then multiplies by 37 and adds each field's hash.
            // Double.hashCode(0.0) is 0, so a message with 0.0/0.0 and null strings hashes to 0
            // and is recomputed each call. A -0.0 hashes to -2147483648.
            result = longtitude != null ? longtitude.hashCode() : 0;
            result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
            result = result * 37 + (province != null ? province.hashCode() : 0);
            result = result * 37 + (city != null ? city.hashCode() : 0);
            result = result * 37 + (region != null ? region.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UserLocReq> {

        public Double longtitude;
        public Double latitude;
        public String province;
        public String city;
        public String region;

        public Builder() {
        }

        public Builder(UserLocReq message) {
            super(message);
            // A null message leaves every field null, as the empty constructor does.
            if (message == null) return;
            this.longtitude = message.longtitude;
            this.latitude = message.latitude;
            this.province = message.province;
            this.city = message.city;
            this.region = message.region;
        }

        public Builder longtitude(Double longtitude) {
            this.longtitude = longtitude;
            return this;
        }

        public Builder latitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder region(String region) {
            this.region = region;
            return this;
        }

        @Override
        public UserLocReq build() {
            // Checks the required longitude and latitude before any UserLocReq is constructed.
            checkRequiredFields();
            return new UserLocReq(this);
        }
    }
}
