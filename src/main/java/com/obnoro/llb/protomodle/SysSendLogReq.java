/*
 * Wraps a single optional string, logmsg at tag 1, in a protobuf request message. It is built
 * directly or through its Builder, whose build performs no required-field check.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.STRING;

public final class SysSendLogReq extends Message {

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_LOGMSG = "";

  @ProtoField(tag = 1, type = STRING)
  public final String logmsg;

  public SysSendLogReq(String logmsg) {
    this.logmsg = logmsg;
  }

  private SysSendLogReq(Builder builder) {
    this(builder.logmsg);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SysSendLogReq)) return false;
    return equals(logmsg, ((SysSendLogReq) other).logmsg);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // A null logmsg, or any string whose hash is 0, yields 0, which is never cached, so such
    // messages recompute the hash on each call; any other value is stored in the inherited
    // hashCode field.
    return result != 0 ? result : (hashCode = logmsg != null ? logmsg.hashCode() : 0);
  }

  public static final class Builder extends Message.Builder<SysSendLogReq> {

    public String logmsg;

    public Builder() {
    }

    public Builder(SysSendLogReq message) {
      super(message);
      if (message == null) return;
      this.logmsg = message.logmsg;
    }

    public Builder logmsg(String logmsg) {
      this.logmsg = logmsg;
      return this;
    }

    @Override
    public SysSendLogReq build() {
      return new SysSendLogReq(this);
    }
  }
}
