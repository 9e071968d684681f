/*
 * Wire message for one poster category: a required unsigned cid and name, plus optional color,
 * iconurl and clickiconurl strings. Instances are made through the public constructor or through
 * Builder, whose build runs the required-field check first. Equality compares all five fields, and
 * the hash mixes them in declaration order and is cached in the base Message's hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PosterCategory
  extends Message
{
  private static final long serialVersionUID = 0L;
  /**
   * Defaults for unset fields; the constructor does not apply them, so unset fields stay null.
   */
  public static final Integer DEFAULT_CID = Integer.valueOf(0);
  public static final String DEFAULT_NAME = "";
  public static final String DEFAULT_COLOR = "";
  public static final String DEFAULT_ICONURL = "";
  public static final String DEFAULT_CLICKICONURL = "";
  @ProtoField(tag=1, type=Message.Datatype.UINT32, label=Message.Label.REQUIRED)
  public final Integer cid;
  @ProtoField(tag=2, type=Message.Datatype.STRING, label=Message.Label.REQUIRED)
  public final String name;
  @ProtoField(tag=3, type=Message.Datatype.STRING)
  public final String color;
  @ProtoField(tag=4, type=Message.Datatype.STRING)
  public final String iconurl;
  @ProtoField(tag=5, type=Message.Datatype.STRING)
  public final String clickiconurl;
  
  public PosterCategory(Integer cid, String name, String color, String iconurl, String clickiconurl)
  {
    this.cid = cid;
    this.name = name;
    this.color = color;
    this.iconurl = iconurl;
    this.clickiconurl = clickiconurl;
  }
  
  private PosterCategory(Builder builder)
  {
    this(builder.cid, builder.name, builder.color, builder.iconurl, builder.clickiconurl);
    // Runs only after all five fields are set, handing the base Message the builder itself; the
    // public constructor skips this call.
    setBuilder(builder);
  }
  
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof PosterCategory)) {
      return false;
    }
    PosterCategory category = (PosterCategory)other;
    // Compares field by field through the base Message's two-argument equals helper, in
    // declaration order, stopping at the first mismatch.
    return (equals(this.cid, category.cid)) && (equals(this.name, category.name)) && (equals(this.color, category.color)) && (equals(this.iconurl, category.iconurl)) && (equals(this.clickiconurl, category.clickiconurl));
  }
  
  public int hashCode()
  {
    int result = this.hashCode;
    if (result == 0)
    {
      // Each null field adds 0. For example, cid 2 with the rest null gives 2, then 74, 2738,
      // 101306 and 3748322, and the last value is cached.
      result = this.cid != null ? this.cid.hashCode() : 0;
      result = result * 37 + (this.name != null ? this.name.hashCode() : 0);
      result = result * 37 + (this.color != null ? this.color.hashCode() : 0);
      result = result * 37 + (this.iconurl != null ? this.iconurl.hashCode() : 0);
      result = result * 37 + (this.clickiconurl != null ? this.clickiconurl.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<PosterCategory>
  {
    /**
     * Builder fields are public and mutable, so callers can set them directly or through the
     * chained setters; build reads whatever they hold.
     */
    public String clickiconurl;
    public String color;
    public Integer cid;
    public String iconurl;
    public String name;
    
    public Builder() {}
    
    public Builder(PosterCategory category)
    {
      super(category);
      // A null category leaves every field null, the same as the no-argument constructor.
      if (category != null)
      {
        this.cid = category.cid;
        this.name = category.name;
        this.color = category.color;
        this.iconurl = category.iconurl;
        this.clickiconurl = category.clickiconurl;
      }
    }
    
    public Builder cid(Integer cid)
    {
      this.cid = cid;
      return this;
    }
    
    public Builder clickiconurl(String clickiconurl)
    {
      this.clickiconurl = clickiconurl;
      return this;
    }
    
    public Builder color(String color)
    {
      this.color = color;
      return this;
    }
    
    public PosterCategory build()
    {
      // Runs the base Builder's required-field check, which covers cid and name, before
      // constructing.
      checkRequiredFields();
      return new PosterCategory(this);
    }
    
    public Builder iconurl(String iconurl)
    {
      this.iconurl = iconurl;
      return this;
    }
    
    public Builder name(String name)
    {
      this.name = name;
      return this;
    }
  }
}
