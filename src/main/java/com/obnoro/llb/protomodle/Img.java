/*
 * Holds a file name with an optional size and stream string as an immutable protobuf message. Only
 * filename, tag 1, is labelled required. A caller either uses the public constructor directly or
 * fills a Builder whose build runs the required-field check first. equals and hashCode both cover
 * the three fields in tag order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class Img extends Message {

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_FILENAME = "";
  public static final Integer DEFAULT_SIZE = 0;
  public static final String DEFAULT_STREAM = "";

  @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
  public final String filename;

  /**
   * Tags 2 and 3 carry no REQUIRED label, so a built Img may leave size and stream null.
   */
  @ProtoField(tag = 2, type = Datatype.UINT32)
  public final Integer size;

  @ProtoField(tag = 3, type = Datatype.STRING)
  public final String stream;

  public Img(String filename, Integer size, String stream) {
    this.filename = filename;
    this.size = size;
    this.stream = stream;
  }

  private Img(Builder builder) {
    this(builder.filename, builder.size, builder.stream);
    setBuilder(builder);
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Img)) return false;
    Img o = (Img) other;
    return equals(filename, o.filename)
        && equals(size, o.size)
        && equals(stream, o.stream);
  }

  @Override public int hashCode() {
    int result = hashCode;
    // The mix runs only while the cached value is 0. For example, a filename of null, a size of 5
    // and a stream of null give 0, then 5, then 5 times 37, which is 185.
    if (result == 0) {
      result = filename != null ? filename.hashCode() : 0;
      result = result * 37 + (size != null ? size.hashCode() : 0);
      result = result * 37 + (stream != null ? stream.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<Img> {

    public String filename;
    public Integer size;
    public String stream;

    public Builder() {
    }

    public Builder(Img message) {
      super(message);
      // With a null source, the builder starts empty, exactly like the no-argument constructor.
      if (message == null) return;
      this.filename = message.filename;
      this.size = message.size;
      this.stream = message.stream;
    }

    public Builder filename(String filename) {
      this.filename = filename;
      return this;
    }

    public Builder size(Integer size) {
      this.size = size;
      return this;
    }

    public Builder stream(String stream) {
      this.stream = stream;
      return this;
    }

    @Override public Img build() {
      checkRequiredFields();
      return new Img(this);
    }
  }
}
