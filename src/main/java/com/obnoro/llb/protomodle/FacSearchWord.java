/*
 * Immutable Wire message that pairs a required name (tag 1) with an optional UINT32 count (tag 2),
 * built directly or through Builder.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Datatype.UINT32;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class FacSearchWord extends Message {

  public static final String DEFAULT_NAME = "";
  public static final Integer DEFAULT_COUNT = 0;

  private static final long serialVersionUID = 0L;

  @ProtoField(label = REQUIRED, tag = 1, type = STRING)
  public final String name;

  @ProtoField(tag = 2, type = UINT32)
  public final Integer count;

  public FacSearchWord(String name, Integer count) {
    this.name = name;
    this.count = count;
  }

  /**
   * Copies the builder's two fields, then passes the builder to setBuilder in the base class.
   */
  private FacSearchWord(Builder builder) {
    this(builder.name, builder.count);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof FacSearchWord)) return false;
    FacSearchWord o2 = (FacSearchWord) o;
    return equals(name, o2.name)
        && equals(count, o2.count);
  }

  @Override
  public int hashCode() {
    // Computes name's hash times 37 plus count's hash, counting null as 0, and caches the result
    // in the inherited hashCode field. For example, name "a" (hash 97) and count 3 give 97*37+3 =
    // 3592. A result of 0 looks uncomputed, so it is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = name != null ? name.hashCode() : 0;
      result = result * 37 + (count != null ? count.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<FacSearchWord> {

    public String name;
    public Integer count;

    public Builder() {
    }

    public Builder(FacSearchWord message) {
      super(message);
      if (message == null) return;
      this.name = message.name;
      this.count = message.count;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder count(Integer count) {
      this.count = count;
      return this;
    }

    @Override
    public FacSearchWord build() {
      // Calls the base class's required-field check before building; the public constructor skips
      // it.
      checkRequiredFields();
      return new FacSearchWord(this);
    }
  }
}
