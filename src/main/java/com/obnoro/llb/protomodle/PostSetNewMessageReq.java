/*
 * Wire message holding one required signed 32-bit type field. It is made either through the public
 * constructor or through Builder, whose build runs the required-field check first. Equality and
 * hashing depend only on type, and the hash is cached after first use.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostSetNewMessageReq
  extends Message
{
  private static final long serialVersionUID = 0L;
  /**
   * Default for type; the constructor does not apply it, so an unset type stays null.
   */
  public static final Integer DEFAULT_TYPE = Integer.valueOf(0);
  @ProtoField(tag=1, type=Message.Datatype.INT32, label=Message.Label.REQUIRED)
  public final Integer type;
  
  public PostSetNewMessageReq(Integer type)
  {
    this.type = type;
  }
  
  private PostSetNewMessageReq(Builder builder)
  {
    this(builder.type);
    // Gives the builder itself to the base Message after type is assigned; the public constructor
    // never makes this call.
    setBuilder(builder);
  }
  
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof PostSetNewMessageReq)) {
      return false;
    }
    return equals(this.type, ((PostSetNewMessageReq)other).type);
  }
  
  public int hashCode()
  {
    // A cached 0 counts as not yet computed, so a type of 0 or null, both hashing to 0, is
    // rehashed on every call.
    int result = this.hashCode;
    if (result == 0)
    {
      if (this.type != null) {
        result = this.type.hashCode();
      } else {
        result = 0;
      }
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<PostSetNewMessageReq>
  {
    public Integer type;
    
    public Builder() {}
    
    public Builder(PostSetNewMessageReq req)
    {
      super(req);
      if (req != null) {
        this.type = req.type;
      }
    }
    
    public Builder type(Integer type)
    {
      this.type = type;
      return this;
    }
    
    public PostSetNewMessageReq build()
    {
      checkRequiredFields();
      return new PostSetNewMessageReq(this);
    }
  }
}
