/*
 * Wraps a single required signed page number in an immutable message, with a Builder that runs the
 * required-field check before building.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class GetPointTaskListReq extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_PAGE = 0;

  @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer page;

  public GetPointTaskListReq(Integer page) {
    this.page = page;
  }

  private GetPointTaskListReq(Builder builder) {
    this(builder.page);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetPointTaskListReq)) return false;
    GetPointTaskListReq o = (GetPointTaskListReq) other;
    return equals(page, o.page);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // The assignment inside the ternary caches the hash, which is just the page value: page 4
    // hashes to 4, while page 0 or null gives 0 and is recomputed on each call.
    return (result != 0) ? result : (hashCode = page != null ? page.hashCode() : 0);
  }

  public static final class Builder extends Message.Builder<GetPointTaskListReq> {

    public Integer page;

    public Builder() {
    }

    public Builder(GetPointTaskListReq message) {
      super(message);
      if (message == null) return;
      this.page = message.page;
    }

    public Builder page(Integer page) {
      this.page = page;
      return this;
    }

    @Override
    public GetPointTaskListReq build() {
      // page is the only field and is REQUIRED, so this check covers it alone.
      checkRequiredFields();
      return new GetPointTaskListReq(this);
    }
  }
}
