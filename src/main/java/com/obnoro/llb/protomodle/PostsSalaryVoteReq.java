/*
 * Holds a salary-vote request with two REQUIRED unsigned fields: the voted post id and the chosen
 * option. build() checks both before constructing, while the public constructor takes values as
 * given.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsSalaryVoteReq extends Message {

  public static final Integer DEFAULT_FID = 0;
  public static final Integer DEFAULT_CHOICE = 0;

  private static final long serialVersionUID = 0L;

  /**
   * 薪资投票帖子id
   */
  @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
  public final Integer fid;

  /**
   * 投票选项1,2,3分别对应：发了，没发，我猜猜
   */
  @ProtoField(tag = 2, type = Datatype.UINT32, label = Label.REQUIRED)
  public final Integer choice;

  /**
   * This constructor does not check for nulls; only build() enforces the required fields.
   */
  public PostsSalaryVoteReq(Integer fid, Integer choice) {
    this.fid = fid;
    this.choice = choice;
  }

  private PostsSalaryVoteReq(Builder builder) {
    this(builder.fid, builder.choice);
    setBuilder(builder);
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PostsSalaryVoteReq)) return false;
    PostsSalaryVoteReq o1 = (PostsSalaryVoteReq) o;
    return equals(fid, o1.fid)
        && equals(choice, o1.choice);
  }

  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // For example, fid 5 and choice 2 give 5 × 37 + 2 = 187, which is cached for later calls.
      result = fid != null ? fid.hashCode() : 0;
      result = result * 37 + (choice != null ? choice.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends com.squareup.wire2.Message.Builder<PostsSalaryVoteReq> {

    public Integer fid;

    public Integer choice;

    public Builder() {
    }

    public Builder(PostsSalaryVoteReq message) {
      super(message);
      if (message == null) return;
      this.fid = message.fid;
      this.choice = message.choice;
    }

    /**
     * 薪资投票帖子id
     */
    public Builder fid(Integer fid) {
      this.fid = fid;
      return this;
    }

    /**
     * 投票选项1,2,3分别对应：发了，没发，我猜猜
     */
    public Builder choice(Integer choice) {
      // The listed options are 1, 2 and 3, but any integer is stored without a range check.
      this.choice = choice;
      return this;
    }

    @Override public PostsSalaryVoteReq build() {
      // This throws if fid or choice is still null.
      checkRequiredFields();
      return new PostsSalaryVoteReq(this);
    }
  }
}
