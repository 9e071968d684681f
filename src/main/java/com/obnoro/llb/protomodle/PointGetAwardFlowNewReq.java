/*
 * Request message with two optional ints, a flow type and a page number. The builder sets them,
 * and build() constructs without a required-field check because neither field is REQUIRED. equals
 * compares both fields, and hashCode folds them as type*37+page, caching the result only when it
 * is nonzero.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.INT32;

public final class PointGetAwardFlowNewReq extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Both defaults are 0, but the constructors never apply them, so unset fields stay null.
   */
  public static final Integer DEFAULT_TYPE = 0;
  public static final Integer DEFAULT_PAGE = 0;

  /**
   * 流水类型
   */
  @ProtoField(tag = 1, type = INT32)
  public final Integer type;

  /**
   * 页码
   */
  @ProtoField(tag = 2, type = INT32)
  public final Integer page;

  public PointGetAwardFlowNewReq(Integer type, Integer page) {
    this.type = type;
    this.page = page;
  }

  private PointGetAwardFlowNewReq(Builder builder) {
    this(builder.type, builder.page);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PointGetAwardFlowNewReq)) return false;
    PointGetAwardFlowNewReq o = (PointGetAwardFlowNewReq) other;
    return equals(type, o.type)
        && equals(page, o.page);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // For example, type=2 and page=3 give 2*37+3=77, which is cached. Both null, or both 0, give
      // 0, which is recomputed on each call.
      result = type != null ? type.hashCode() : 0;
      result = result * 37 + (page != null ? page.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PointGetAwardFlowNewReq> {

    public Integer type;
    public Integer page;

    public Builder() {
    }

    /**
     * A null message returns right after super(message), leaving type and page null.
     */
    public Builder(PointGetAwardFlowNewReq message) {
      super(message);
      if (message == null) return;
      this.type = message.type;
      this.page = message.page;
    }

    /**
     * 流水类型
     */
    public Builder type(Integer type) {
      this.type = type;
      return this;
    }

    /**
     * 页码
     */
    public Builder page(Integer page) {
      this.page = page;
      return this;
    }

    @Override
    public PointGetAwardFlowNewReq build() {
      // Unlike builders that have REQUIRED fields, this has no checkRequiredFields call, so any
      // mix of null fields builds.
      return new PointGetAwardFlowNewReq(this);
    }
  }
}
