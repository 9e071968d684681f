/*
 * ChannelList is an immutable Wire message pairing a channel id and a name, both REQUIRED, with an
 * optional unsigned level. Builder collects the values, and build() runs the required-field check
 * before the private constructor copies them. The public constructor stores values with no check
 * at all. Equality and the cached hash use all three fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class ChannelList extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_CHANNELID = 0;
  public static final String DEFAULT_CHANNELNAME = "";
  public static final Integer DEFAULT_LEVEL = 0;

  /**
   * channelid and level are UINT32 held in signed Integers, so ids above 2147483647 read back as
   * negative numbers.
   */
  @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
  public final Integer channelid;

  @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
  public final String channelname;

  @ProtoField(tag = 3, type = Datatype.UINT32)
  public final Integer level;

  public ChannelList(Integer channelid, String channelname, Integer level) {
    this.channelid = channelid;
    this.channelname = channelname;
    this.level = level;
  }

  private ChannelList(Builder builder) {
    this(builder.channelid, builder.channelname, builder.level);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ChannelList)) return false;
    ChannelList other = (ChannelList) o;
    return equals(channelid, other.channelid)
        && equals(channelname, other.channelname)
        && equals(level, other.level);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Example: channelid 1, channelname null and level 2 fold to 1, then 1*37+0=37, then
      // 37*37+2=1371.
      result = channelid != null ? channelid.hashCode() : 0;
      result = result * 37 + (channelname != null ? channelname.hashCode() : 0);
      result = result * 37 + (level != null ? level.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ChannelList> {

    public Integer channelid;
    public String channelname;
    public Integer level;

    public Builder() {
    }

    /**
     * A null message leaves all three fields null; otherwise they are copied so one value can be
     * changed before rebuilding.
     */
    public Builder(ChannelList message) {
      super(message);
      if (message == null) return;
      this.channelid = message.channelid;
      this.channelname = message.channelname;
      this.level = message.level;
    }

    public Builder channelid(Integer channelid) {
      this.channelid = channelid;
      return this;
    }

    public Builder channelname(String channelname) {
      this.channelname = channelname;
      return this;
    }

    public Builder level(Integer level) {
      this.level = level;
      return this;
    }

    @Override
    public ChannelList build() {
      checkRequiredFields();
      return new ChannelList(this);
    }
  }
}
