/*
 * Wire message carrying a repeated list of PosterCategory entries and nothing else. The
 * constructor passes the list through immutableCopyOf, Builder(PosterGetCatResp) passes it through
 * copyOf, and the cats setter passes it through checkForNulls. Equality and the cached hash depend
 * only on cats.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PosterGetCatResp
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final List<PosterCategory> DEFAULT_CATS = Collections.emptyList();
  @ProtoField(tag=1, messageType=PosterCategory.class, label=Message.Label.REPEATED)
  public final List<PosterCategory> cats;
  
  public PosterGetCatResp(List<PosterCategory> list)
  {
    this.cats = immutableCopyOf(list);
  }
  
  private PosterGetCatResp(Builder builder)
  {
    this(builder.cats);
    setBuilder(builder);
  }
  
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof PosterGetCatResp)) {
      return false;
    }
    return equals(this.cats, ((PosterGetCatResp)other).cats);
  }
  
  public int hashCode()
  {
    int result = this.hashCode;
    if (result == 0)
    {
      if (this.cats != null) {
        result = this.cats.hashCode();
      } else {
        // A null cats hashes as 1, the same value an empty List gives under the List contract.
        result = 1;
      }
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<PosterGetCatResp>
  {
    public List<PosterCategory> cats;
    
    public Builder() {}
    
    public Builder(PosterGetCatResp resp)
    {
      super(resp);
      if (resp != null) {
        // A null resp leaves cats null, the same as the no-argument constructor.
        this.cats = PosterGetCatResp.copyOf(resp.cats);
      }
    }
    
    public Builder cats(List<PosterCategory> list)
    {
      this.cats = PosterGetCatResp.Builder.checkForNulls(list);
      return this;
    }
    
    public PosterGetCatResp build()
    {
      // No field here is REQUIRED, so build constructs directly, without the required-field check
      // the other builders run.
      return new PosterGetCatResp(this);
    }
  }
}
