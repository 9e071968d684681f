/*
 * Immutable request message whose only required field is the PostGetType enum type, alongside
 * optional post identifiers, a condition id, a longtitude/latitude pair, gender and uid. Values
 * are gathered on the nested Builder through chained setters. build() first runs the inherited
 * checkRequiredFields and only then hands the builder to the private constructor, which assigns
 * all eight fields and records the builder with setBuilder. The public constructor skips that
 * check, so a message made through it can have a null type. equals and hashCode cover all eight
 * fields in declaration order, and the hash is cached.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsGetListReq extends Message {
  private static final long serialVersionUID = 0L;
  /**
   * DEFAULT_TYPE names PGT_LOCAL, but the constructors never fall back to it or to any other
   * DEFAULT_ value here.
   */
  public static final PostGetType DEFAULT_TYPE = PostGetType.PGT_LOCAL;
  public static final Integer DEFAULT_POSTID = 0;
  public static final Integer DEFAULT_POSTTIME = 0;
  public static final Integer DEFAULT_CONDID = 0;
  public static final Double DEFAULT_LONGTITUDE = 0D;
  public static final Double DEFAULT_LATITUDE = 0D;
  public static final Integer DEFAULT_GENDER = 0;
  public static final Integer DEFAULT_UID = 0;

  /**
   * type is the only field labelled REQUIRED; every other field in this message is optional.
   */
  @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.ENUM)
  public final PostGetType type;

  @ProtoField(tag = 2, type = Datatype.UINT32)
  public final Integer postid;

  @ProtoField(tag = 3, type = Datatype.UINT32)
  public final Integer posttime;

  @ProtoField(tag = 4, type = Datatype.INT32)
  public final Integer condid;

  /**
   * longtitude and latitude are boxed Doubles whose hashCode comes from the bit pattern, so 0.0
   * and -0.0 add different values to the hash.
   */
  @ProtoField(tag = 5, type = Datatype.DOUBLE)
  public final Double longtitude;

  @ProtoField(tag = 6, type = Datatype.DOUBLE)
  public final Double latitude;

  @ProtoField(tag = 7, type = Datatype.INT32)
  public final Integer gender;

  /**
   * uid, like postid and posttime, is UINT32 held in a signed Integer, so values above 2147483647
   * read back negative.
   */
  @ProtoField(tag = 8, type = Datatype.UINT32)
  public final Integer uid;

  public PostsGetListReq(PostGetType type, Integer postid, Integer posttime, Integer condid, Double longtitude, Double latitude, Integer gender, Integer uid) {
    this.type = type;
    this.postid = postid;
    this.posttime = posttime;
    this.condid = condid;
    this.longtitude = longtitude;
    this.latitude = latitude;
    this.gender = gender;
    this.uid = uid;
  }

  private PostsGetListReq(Builder builder) {
    this(builder.type, builder.postid, builder.posttime, builder.condid, builder.longtitude, builder.latitude, builder.gender, builder.uid);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PostsGetListReq)) return false;
    PostsGetListReq other = (PostsGetListReq) o;
    return equals(type, other.type)
        && equals(postid, other.postid)
        && equals(posttime, other.posttime)
        && equals(condid, other.condid)
        && equals(longtitude, other.longtitude)
        && equals(latitude, other.latitude)
        && equals(gender, other.gender)
        && equals(uid, other.uid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // An enum's hashCode is identity-based, so the cached hash of a message with type set can
      // differ between JVM runs even when the field values are equal.
      result = type != null ? type.hashCode() : 0;
      result = result * 37 + (postid != null ? postid.hashCode() : 0);
      result = result * 37 + (posttime != null ? posttime.hashCode() : 0);
      result = result * 37 + (condid != null ? condid.hashCode() : 0);
      result = result * 37 + (longtitude != null ? longtitude.hashCode() : 0);
      result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
      result = result * 37 + (gender != null ? gender.hashCode() : 0);
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetListReq> {

    public PostGetType type;
    public Integer postid;
    public Integer posttime;
    public Integer condid;
    public Double longtitude;
    public Double latitude;
    public Integer gender;
    public Integer uid;

    public Builder() {
    }

    /**
     * Takes all eight fields from an existing message, or leaves them all null when that message
     * is null.
     */
    public Builder(PostsGetListReq message) {
      super(message);
      if (message == null) return;
      this.type = message.type;
      this.postid = message.postid;
      this.posttime = message.posttime;
      this.condid = message.condid;
      this.longtitude = message.longtitude;
      this.latitude = message.latitude;
      this.gender = message.gender;
      this.uid = message.uid;
    }

    public Builder type(PostGetType type) {
      this.type = type;
      return this;
    }

    public Builder postid(Integer postid) {
      this.postid = postid;
      return this;
    }

    public Builder posttime(Integer posttime) {
      this.posttime = posttime;
      return this;
    }

    public Builder condid(Integer condid) {
      this.condid = condid;
      return this;
    }

    public Builder longtitude(Double longtitude) {
      this.longtitude = longtitude;
      return this;
    }

    public Builder latitude(Double latitude) {
      this.latitude = latitude;
      return this;
    }

    public Builder gender(Integer gender) {
      this.gender = gender;
      return this;
    }

    public Builder uid(Integer uid) {
      this.uid = uid;
      return this;
    }

    @Override
    public PostsGetListReq build() {
      // The required-field check runs before construction. This is the only builder among these
      // messages that calls it.
      checkRequiredFields();
      return new PostsGetListReq(this);
    }
  }
}
