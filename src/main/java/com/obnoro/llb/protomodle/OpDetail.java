/*
 * Immutable message for one item of an information stream. It has a REQUIRED int type code and ad
 * position, plus optional nested post, ad and topic messages, a source enum, a mode and a close
 * flag. Builder.build() checks the required fields, then passes itself to a private constructor
 * that delegates to the public one. equals and hashCode cover all eight fields, reaching into the
 * nested messages through their own equals and hashCode.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.BOOL;
import static com.squareup.wire2.Message.Datatype.ENUM;
import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class OpDetail extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * The constructors never apply these defaults, so unset fields stay null.
   */
  public static final Integer DEFAULT_TYPE = 0;
  public static final Integer DEFAULT_ADPOSITION = 0;
  public static final GetPostSource DEFAULT_SOURCE = GetPostSource.GPS_UNKNOW;
  public static final Integer DEFAULT_MODE = 0;
  public static final Boolean DEFAULT_CANCLOSE = false;

  /**
   * 信息类型，具体参考OpDetailType
   */
  @ProtoField(tag = 1, type = INT32, label = REQUIRED)
  public final Integer type;

  /**
   * 广告位
   */
  @ProtoField(tag = 2, type = INT32, label = REQUIRED)
  public final Integer adposition;

  /**
   * 帖子信息
   */
  @ProtoField(tag = 3)
  public final PostDetail post;

  /**
   * 广告信息
   */
  @ProtoField(tag = 4)
  public final AdDetail ad;

  /**
   * 主题信息
   */
  @ProtoField(tag = 5)
  public final TopicDetail topic;

  /**
   * 信息流的请求来源
   */
  @ProtoField(tag = 6, type = ENUM)
  public final GetPostSource source;

  @ProtoField(tag = 7, type = INT32)
  public final Integer mode;

  @ProtoField(tag = 8, type = BOOL)
  public final Boolean canclose;

  /**
   * Stores each argument without checks, and keeps post, ad and topic by reference. Nothing here
   * ties which nested message is filled to the value of type.
   */
  public OpDetail(Integer type, Integer adposition, PostDetail post, AdDetail ad, TopicDetail topic, GetPostSource source, Integer mode, Boolean canclose) {
    this.type = type;
    this.adposition = adposition;
    this.post = post;
    this.ad = ad;
    this.topic = topic;
    this.source = source;
    this.mode = mode;
    this.canclose = canclose;
  }

  private OpDetail(Builder builder) {
    this(builder.type, builder.adposition, builder.post, builder.ad, builder.topic, builder.source, builder.mode, builder.canclose);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof OpDetail)) return false;
    OpDetail o = (OpDetail) other;
    // The nested messages are compared with their own equals, so equality goes deep into post, ad
    // and topic.
    return equals(type, o.type)
        && equals(adposition, o.adposition)
        && equals(post, o.post)
        && equals(ad, o.ad)
        && equals(topic, o.topic)
        && equals(source, o.source)
        && equals(mode, o.mode)
        && equals(canclose, o.canclose);
  }

  @Override
  public int hashCode() {
    // A cached 0 means "not computed". For example, type=1 and adposition=2 fold to 1*37+2=39
    // after two steps, and each later null field then multiplies the running value by 37.
    int result = hashCode;
    if (result == 0) {
      result = type != null ? type.hashCode() : 0;
      result = result * 37 + (adposition != null ? adposition.hashCode() : 0);
      result = result * 37 + (post != null ? post.hashCode() : 0);
      result = result * 37 + (ad != null ? ad.hashCode() : 0);
      result = result * 37 + (topic != null ? topic.hashCode() : 0);
      result = result * 37 + (source != null ? source.hashCode() : 0);
      result = result * 37 + (mode != null ? mode.hashCode() : 0);
      result = result * 37 + (canclose != null ? canclose.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<OpDetail> {

    public Integer type;
    public Integer adposition;
    public PostDetail post;
    public AdDetail ad;
    public TopicDetail topic;
    public GetPostSource source;
    public Integer mode;
    public Boolean canclose;

    public Builder() {
    }

    /**
     * A null message leaves all fields null. Otherwise the nested post, ad and topic are shared
     * with the source message rather than rebuilt.
     */
    public Builder(OpDetail message) {
      super(message);
      if (message == null) return;
      this.type = message.type;
      this.adposition = message.adposition;
      this.post = message.post;
      this.ad = message.ad;
      this.topic = message.topic;
      this.source = message.source;
      this.mode = message.mode;
      this.canclose = message.canclose;
    }

    /**
     * 信息类型，具体参考OpDetailType
     */
    public Builder type(Integer type) {
      // Takes any Integer. The codes its comment points to are the OpDetailType values 1 to 5, but
      // nothing here rejects other numbers.
      this.type = type;
      return this;
    }

    /**
     * 广告位
     */
    public Builder adposition(Integer adposition) {
      this.adposition = adposition;
      return this;
    }

    /**
     * 帖子信息
     */
    public Builder post(PostDetail post) {
      this.post = post;
      return this;
    }

    /**
     * 广告信息
     */
    public Builder ad(AdDetail ad) {
      this.ad = ad;
      return this;
    }

    /**
     * 主题信息
     */
    public Builder topic(TopicDetail topic) {
      this.topic = topic;
      return this;
    }

    /**
     * 信息流的请求来源
     */
    public Builder source(GetPostSource source) {
      this.source = source;
      return this;
    }

    public Builder mode(Integer mode) {
      this.mode = mode;
      return this;
    }

    public Builder canclose(Boolean canclose) {
      this.canclose = canclose;
      return this;
    }

    @Override
    public OpDetail build() {
      // Checks the REQUIRED type and adposition before the private constructor runs.
      checkRequiredFields();
      return new OpDetail(this);
    }
  }
}
