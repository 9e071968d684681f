/*
 * Describes a request message with two optional string fields, channel at tag 1 and version at tag
 * 2. Callers fill a Builder, either empty or seeded from an existing message, and build forwards
 * both values unchanged to the constructor. No field is labelled required, so build performs no
 * check. Equality and hashing compare both fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.STRING;

public final class SysGetVersionReq extends Message {

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_CHANNEL = "";
  public static final String DEFAULT_VERSION = "";

  @ProtoField(tag = 1, type = STRING)
  public final String channel;

  @ProtoField(tag = 2, type = STRING)
  public final String version;

  public SysGetVersionReq(String channel, String version) {
    this.channel = channel;
    this.version = version;
  }

  private SysGetVersionReq(Builder builder) {
    this(builder.channel, builder.version);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SysGetVersionReq)) return false;
    SysGetVersionReq o = (SysGetVersionReq) other;
    return equals(channel, o.channel)
        && equals(version, o.version);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Folds channel then version with multiplier 37 and caches the result. For example, channel
    // "a" (hash 97) with a null version gives 97*37 = 3589. Two null fields give 0, which the != 0
    // test treats as uncached, so it is recomputed on every call.
    return result != 0 ? result :
        (hashCode = (channel != null ? channel.hashCode() : 0) * 37
            + (version != null ? version.hashCode() : 0));
  }

  public static final class Builder extends Message.Builder<SysGetVersionReq> {

    public String channel;
    public String version;

    public Builder() {
    }

    public Builder(SysGetVersionReq message) {
      super(message);
      if (message == null) return;
      this.channel = message.channel;
      this.version = message.version;
    }

    public Builder channel(String channel) {
      this.channel = channel;
      return this;
    }

    public Builder version(String version) {
      this.version = version;
      return this;
    }

    @Override
    public SysGetVersionReq build() {
      return new SysGetVersionReq(this);
    }
  }
}
