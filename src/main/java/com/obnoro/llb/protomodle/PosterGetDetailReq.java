/*
 * Wire request naming one poster by its required unsigned pid. It is made through the public
 * constructor or through Builder, whose build runs the required-field check first. Equality and
 * the cached hash depend on pid alone; the hash is pid's Integer hash, or 0 when pid is null.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PosterGetDetailReq
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_PID = Integer.valueOf(0);
  @ProtoField(tag=1, type=Message.Datatype.UINT32, label=Message.Label.REQUIRED)
  public final Integer pid;
  
  public PosterGetDetailReq(Integer pid)
  {
    this.pid = pid;
  }
  
  private PosterGetDetailReq(Builder builder)
  {
    this(builder.pid);
    setBuilder(builder);
  }
  
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof PosterGetDetailReq)) {
      return false;
    }
    return equals(this.pid, ((PosterGetDetailReq)other).pid);
  }
  
  public int hashCode()
  {
    int result = this.hashCode;
    // A pid of 0 or null gives hash 0, which reads as uncached, so it is recomputed on each call;
    // pid 42 gives 42 and is cached.
    if (result == 0)
    {
      if (this.pid != null) {
        result = this.pid.hashCode();
      } else {
        result = 0;
      }
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<PosterGetDetailReq>
  {
    public Integer pid;
    
    public Builder() {}
    
    public Builder(PosterGetDetailReq req)
    {
      super(req);
      if (req != null) {
        this.pid = req.pid;
      }
    }
    
    public Builder pid(Integer pid)
    {
      this.pid = pid;
      return this;
    }
    
    public PosterGetDetailReq build()
    {
      checkRequiredFields();
      return new PosterGetDetailReq(this);
    }
  }
}
