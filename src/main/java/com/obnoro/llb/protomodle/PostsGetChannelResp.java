/*
 * Holds a response made of one TopicDetail, a boolean flag, two UpUserInfo lists and an integer
 * state. It is built either through the public constructor or through the nested Builder, whose
 * build() passes itself to the private constructor. ProtoField tags 1 to 5 fix the wire layout,
 * and equals and hashCode cover the same five fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire2.Message.Datatype.BOOL;
import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Label.REPEATED;

public final class PostsGetChannelResp extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * The constructors store whatever they receive, so a field that was never set stays null in the
   * message; this class never fills in these DEFAULT_ values.
   */
  public static final Boolean DEFAULT_ISALLOWPOST = false;
  public static final List<UpUserInfo> DEFAULT_ADMINS = Collections.emptyList();
  public static final List<UpUserInfo> DEFAULT_FOLLOWUSER = Collections.emptyList();
  public static final Integer DEFAULT_FOLLOWSTATE = 0;

  @ProtoField(tag = 1)
  public final TopicDetail channels;

  @ProtoField(tag = 2, type = BOOL)
  public final Boolean isallowpost;

  @ProtoField(tag = 3, label = REPEATED, messageType = UpUserInfo.class)
  public final List<UpUserInfo> admins;

  @ProtoField(tag = 4, label = REPEATED, messageType = UpUserInfo.class)
  public final List<UpUserInfo> followuser;

  @ProtoField(tag = 5, type = INT32)
  public final Integer followstate;

  /**
   * Java requires this(...) to come first, so every field is set before setBuilder runs with the
   * same builder.
   */
  private PostsGetChannelResp(Builder builder) {
    this(builder.channels, builder.isallowpost, builder.admins, builder.followuser, builder.followstate);
    setBuilder(builder);
  }

  /**
   * Scalars and the TopicDetail are stored as given, while each list goes through immutableCopyOf
   * rather than being kept directly.
   */
  public PostsGetChannelResp(TopicDetail channels, Boolean isallowpost, List<UpUserInfo> admins, List<UpUserInfo> followuser, Integer followstate) {
    this.channels = channels;
    this.isallowpost = isallowpost;
    this.admins = immutableCopyOf(admins);
    this.followuser = immutableCopyOf(followuser);
    this.followstate = followstate;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PostsGetChannelResp)) return false;
    PostsGetChannelResp o = (PostsGetChannelResp) other;
    return equals(channels, o.channels)
        && equals(isallowpost, o.isallowpost)
        && equals(admins, o.admins)
        && equals(followuser, o.followuser)
        && equals(followstate, o.followstate);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, with 0 meaning not yet computed, so a
    // true hash of 0 is simply recomputed on each call. Each step multiplies by 37 and adds the
    // next field; null lists add 1 and null scalars add 0. With every field null the running value
    // goes 0, 0, 1, 38, 1406.
    int result = hashCode;
    if (result == 0) {
      result = channels != null ? channels.hashCode() : 0;
      result = result * 37 + (isallowpost != null ? isallowpost.hashCode() : 0);
      result = result * 37 + (admins != null ? admins.hashCode() : 1);
      result = result * 37 + (followuser != null ? followuser.hashCode() : 1);
      result = result * 37 + (followstate != null ? followstate.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetChannelResp> {

    public TopicDetail channels;
    public Boolean isallowpost;
    public List<UpUserInfo> admins;
    public List<UpUserInfo> followuser;
    public Integer followstate;

    public Builder() {
    }

    /**
     * A null message leaves every builder field null after the superclass call. Otherwise both
     * lists go through copyOf, and channels refers to the same instance as in the source message.
     */
    public Builder(PostsGetChannelResp message) {
      super(message);
      if (message == null) return;
      this.channels = message.channels;
      this.isallowpost = message.isallowpost;
      this.admins = copyOf(message.admins);
      this.followuser = copyOf(message.followuser);
      this.followstate = message.followstate;
    }

    public Builder channels(TopicDetail channels) {
      this.channels = channels;
      return this;
    }

    public Builder isallowpost(Boolean isallowpost) {
      this.isallowpost = isallowpost;
      return this;
    }

    public Builder admins(List<UpUserInfo> admins) {
      // Repeated-field setters pass the list through checkForNulls before keeping it.
      this.admins = checkForNulls(admins);
      return this;
    }

    public Builder followuser(List<UpUserInfo> followuser) {
      this.followuser = checkForNulls(followuser);
      return this;
    }

    public Builder followstate(Integer followstate) {
      this.followstate = followstate;
      return this;
    }

    @Override
    public PostsGetChannelResp build() {
      return new PostsGetChannelResp(this);
    }
  }
}
