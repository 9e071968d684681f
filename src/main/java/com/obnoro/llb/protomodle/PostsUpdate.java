/*
 * Holds a post's changed counters and state: the post id, up count, reply count, a deleted flag,
 * the channel id and the channel name, all optional protobuf fields. A Builder gathers any subset
 * of them, and build() passes it to the private constructor without a required-field check. equals
 * compares all six fields, and hashCode caches a 37-based combination of them.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsUpdate extends Message {

  /**
   * None of these defaults are written into instances, so unset fields stay null.
   */
  public static final Integer DEFAULT_PID = 0;
  public static final Integer DEFAULT_UPNUM = 0;
  public static final Integer DEFAULT_REPLYNUM = 0;
  public static final Boolean DEFAULT_ISDELETED = false;
  public static final Integer DEFAULT_CID = 0;
  public static final String DEFAULT_CHNNAME = "";

  private static final long serialVersionUID = 0L;

  /**
   * 帖子ID
   */
  @ProtoField(tag = 1, type = Datatype.UINT32)
  public final Integer pid;

  /**
   * up数量
   */
  @ProtoField(tag = 2, type = Datatype.UINT32)
  public final Integer upnum;

  /**
   * 回复数
   */
  @ProtoField(tag = 3, type = Datatype.UINT32)
  public final Integer replynum;

  @ProtoField(tag = 4, type = Datatype.BOOL)
  public final Boolean isdeleted;

  /**
   * 频道id
   */
  @ProtoField(tag = 5, type = Datatype.UINT32)
  public final Integer cid;

  @ProtoField(tag = 6, type = Datatype.STRING)
  public final String chnname;

  /**
   * Every argument may be null; the values are stored without checks.
   */
  public PostsUpdate(Integer pid, Integer upnum, Integer replynum, Boolean isdeleted, Integer cid,
      String chnname) {
    this.pid = pid;
    this.upnum = upnum;
    this.replynum = replynum;
    this.isdeleted = isdeleted;
    this.cid = cid;
    this.chnname = chnname;
  }

  private PostsUpdate(Builder builder) {
    this(builder.pid, builder.upnum, builder.replynum, builder.isdeleted, builder.cid,
        builder.chnname);
    setBuilder(builder);
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PostsUpdate)) return false;
    PostsUpdate o1 = (PostsUpdate) o;
    return equals(pid, o1.pid)
        && equals(upnum, o1.upnum)
        && equals(replynum, o1.replynum)
        && equals(isdeleted, o1.isdeleted)
        && equals(cid, o1.cid)
        && equals(chnname, o1.chnname);
  }

  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Boolean contributes 1231 for true and 1237 for false, and Integer contributes its own
      // value. For example, pid 1 with everything else null gives 1 × 37^5 = 69343957.
      result = pid != null ? pid.hashCode() : 0;
      result = result * 37 + (upnum != null ? upnum.hashCode() : 0);
      result = result * 37 + (replynum != null ? replynum.hashCode() : 0);
      result = result * 37 + (isdeleted != null ? isdeleted.hashCode() : 0);
      // When a deleted flag is set, it changes the hash even if the counts are equal.
      result = result * 37 + (cid != null ? cid.hashCode() : 0);
      result = result * 37 + (chnname != null ? chnname.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Setters return the builder, so any subset of fields can be chained before build().
   */
  public static final class Builder extends com.squareup.wire2.Message.Builder<PostsUpdate> {

    public Integer pid;

    public Integer upnum;

    public Integer replynum;

    public Boolean isdeleted;

    public Integer cid;

    public String chnname;

    public Builder() {
    }

    /**
     * A null source leaves all six fields null; otherwise each value is copied across as it is.
     */
    public Builder(PostsUpdate message) {
      super(message);
      if (message == null) return;
      this.pid = message.pid;
      this.upnum = message.upnum;
      this.replynum = message.replynum;
      this.isdeleted = message.isdeleted;
      this.cid = message.cid;
      this.chnname = message.chnname;
    }

    /**
     * 帖子ID
     */
    public Builder pid(Integer pid) {
      this.pid = pid;
      return this;
    }

    /**
     * up数量
     */
    public Builder upnum(Integer upnum) {
      this.upnum = upnum;
      return this;
    }

    /**
     * 回复数
     */
    public Builder replynum(Integer replynum) {
      this.replynum = replynum;
      return this;
    }

    /**
     * A false value is kept distinct from null: equals treats the two as different, and so does
     * hashCode.
     */
    public Builder isdeleted(Boolean isdeleted) {
      this.isdeleted = isdeleted;
      return this;
    }

    /**
     * 频道id
     */
    public Builder cid(Integer cid) {
      this.cid = cid;
      return this;
    }

    public Builder chnname(String chnname) {
      this.chnname = chnname;
      return this;
    }

    /**
     * Because no field is REQUIRED, build() always succeeds, even when every field is null.
     */
    @Override public PostsUpdate build() {
      return new PostsUpdate(this);
    }
  }
}
