/*
 * Carries a feedback submission as three optional strings: the message text, a user contact and an
 * image list held as a single string. No field is required, so Builder.build() constructs directly
 * without a required-field check, and any of the three may be null. Equality compares all three
 * fields. The hash combines them in declaration order, multiplying by 37 before adding each next
 * field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 意见反馈
 * <>UserFeedbackReq</> 意见反馈请求
 * 
 */
public final class UserFeedbackReq extends Message {

  private static final long serialVersionUID = 0L;
  public static final String DEFAULT_MESSAGE = "";
  public static final String DEFAULT_USERCONTACT = "";
  public static final String DEFAULT_IMGLIST = "";
  
  @ProtoField(tag = 1, type = Datatype.STRING)
  public final String message;
  
  @ProtoField(tag = 2, type = Datatype.STRING)
  public final String usercontact;
  
  @ProtoField(tag = 3, type = Datatype.STRING)
  public final String imglist;

  public UserFeedbackReq(String message, String usercontact, String imglist) {
    this.message = message;
    this.usercontact = usercontact;
    this.imglist = imglist;
  }

  private UserFeedbackReq(UserFeedbackReq.Builder builder) {
    this(builder.message, builder.usercontact, builder.imglist);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof UserFeedbackReq)) return false;
    UserFeedbackReq o = (UserFeedbackReq) obj;
    return equals(message, o.message)
        && equals(usercontact, o.usercontact)
        && equals(imglist, o.imglist);
  }

  @Override
  public int hashCode() {
    int hashCode = this.hashCode;
    // Example: message hashing to 2, usercontact null and imglist hashing to 3 give (2*37+0)*37+3
    // = 2741. A result of 0, as when all three are null, stays the not-computed marker and is
    // recomputed on each call.
    if (hashCode == 0) {
      hashCode = message != null ? message.hashCode() : 0;
      hashCode = hashCode * 37 + (usercontact != null ? usercontact.hashCode() : 0);
      hashCode = hashCode * 37 + (imglist != null ? imglist.hashCode() : 0);
      this.hashCode = hashCode;
    }
    return hashCode;
  }

  public static final class Builder extends Message.Builder<UserFeedbackReq> {

    public String message;
    public String usercontact;
    public String imglist;

    public Builder() {
    }

    /**
     * A null message returns right after the superclass constructor, leaving all three fields
     * null.
     */
    public Builder(UserFeedbackReq message) {
      super(message);
      if (message == null) return;
      this.message = message.message;
      this.usercontact = message.usercontact;
      this.imglist = message.imglist;
    }

    public UserFeedbackReq.Builder message(String message) {
      this.message = message;
      return this;
    }

    public UserFeedbackReq.Builder usercontact(String usercontact) {
      this.usercontact = usercontact;
      return this;
    }

    public UserFeedbackReq.Builder imglist(String imglist) {
      this.imglist = imglist;
      return this;
    }

    @Override
    public UserFeedbackReq build() {
      return new UserFeedbackReq(this);
    }
  }
}
