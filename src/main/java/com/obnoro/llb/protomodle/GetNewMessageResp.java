/*
 * Carries an immutable response made of one repeated NewMessageDetail list and thirteen optional
 * Integer fields, none of them marked REQUIRED. The Builder gathers values, and build() passes it
 * straight to the private constructor without any required-field check; both constructors run the
 * list through the inherited immutableCopyOf helper. equals compares all fourteen fields and
 * hashCode caches a 37-multiplier hash in the inherited hashCode field. Turning a message back
 * into a Builder passes the list through the inherited copyOf helper rather than assigning it
 * directly.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetNewMessageResp extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * The constructors never read the DEFAULT_ constants, so unset counters remain null instead of
   * 0.
   */
  public static final List<NewMessageDetail> DEFAULT_MESSAGES = Collections.emptyList();
  public static final Integer DEFAULT_NEWCOUNT = 0;
  public static final Integer DEFAULT_REPLYCOUNT = 0;
  public static final Integer DEFAULT_UPCOUNT = 0;
  public static final Integer DEFAULT_ATCOUNT = 0;
  public static final Integer DEFAULT_FOLLOWCOUNT = 0;
  public static final Integer DEFAULT_COMMENDCOUNT = 0;
  public static final Integer DEFAULT_PCUTCOUNT = 0;
  public static final Integer DEFAULT_ACTCANCELCOUNT = 0;
  public static final Integer DEFAULT_INVITECOUNT = 0;
  public static final Integer DEFAULT_PCHANGECOUNT = 0;
  public static final Integer DEFAULT_SETBLACKCOUNT = 0;
  public static final Integer DEFAULT_SETLOOPTIME = 0;
  public static final Integer DEFAULT_SYSTEMCOUNT = 0;

  /**
   * 消息列表
   */
  @ProtoField(tag = 1, label = Label.REPEATED, messageType = NewMessageDetail.class)
  public final List<NewMessageDetail> messages;

  /**
   * 总的新消息数
   */
  @ProtoField(tag = 2, type = Datatype.INT32)
  public final Integer newcount;

  /**
   * 回复数(全局消息盒子中的回复新消息数)
   */
  @ProtoField(tag = 3, type = Datatype.INT32)
  public final Integer replycount;

  /**
   * 赞数(全局消息盒子中的赞新消息数)
   */
  @ProtoField(tag = 4, type = Datatype.INT32)
  public final Integer upcount;

  /**
   * at数(全局消息盒子中的at新消息数)
   */
  @ProtoField(tag = 5, type = Datatype.INT32)
  public final Integer atcount;

  /**
   * 新粉丝数(全局消息盒子中的关注新消息数)
   */
  @ProtoField(tag = 6, type = Datatype.INT32)
  public final Integer followcount;

  /**
   * commendcount, pcutcount, invitecount and pchangecount are optional signed INT32 fields handled
   * exactly like the documented counters in the constructors, equals and hashCode.
   */
  @ProtoField(tag = 7, type = Datatype.INT32)
  public final Integer commendcount;

  @ProtoField(tag = 8, type = Datatype.INT32)
  public final Integer pcutcount;

  /**
   * 已取消提示新消息数(全局消息盒子中的已取消新消息数)
   */
  @ProtoField(tag = 9, type = Datatype.INT32)
  public final Integer actcancelcount;

  @ProtoField(tag = 10, type = Datatype.INT32)
  public final Integer invitecount;

  @ProtoField(tag = 11, type = Datatype.INT32)
  public final Integer pchangecount;

  /**
   * 屏蔽提示新消息数(全局消息盒子中的屏蔽新消息数)
   */
  @ProtoField(tag = 12, type = Datatype.INT32)
  public final Integer setblackcount;

  /**
   * setlooptime shares the counters' INT32 encoding and takes part in equals and hashCode the same
   * way.
   */
  @ProtoField(tag = 13, type = Datatype.INT32)
  public final Integer setlooptime;

  /**
   * 系统提示新消息数(全局消息盒子中的系统新消息数)
   */
  @ProtoField(tag = 14, type = Datatype.INT32)
  public final Integer systemcount;

  /**
   * Stores every counter as given, null included, and never derives newcount from the per-category
   * counts; keeping them consistent is up to whoever fills the message.
   */
  public GetNewMessageResp(List<NewMessageDetail> messages, Integer newcount, Integer replycount,
                           Integer upcount, Integer atcount, Integer followcount,
                           Integer commendcount, Integer pcutcount, Integer actcancelcount,
                           Integer invitecount, Integer pchangecount, Integer setblackcount,
                           Integer setlooptime, Integer systemcount) {
    // Only the list goes through the inherited immutableCopyOf helper; the counters are Integer
    // objects assigned directly.
    this.messages = immutableCopyOf(messages);
    this.newcount = newcount;
    this.replycount = replycount;
    this.upcount = upcount;
    this.atcount = atcount;
    this.followcount = followcount;
    this.commendcount = commendcount;
    this.pcutcount = pcutcount;
    this.actcancelcount = actcancelcount;
    this.invitecount = invitecount;
    this.pchangecount = pchangecount;
    this.setblackcount = setblackcount;
    this.setlooptime = setlooptime;
    this.systemcount = systemcount;
  }

  /**
   * Reached only from build(), which performs no required-field check because this message has no
   * REQUIRED fields.
   */
  private GetNewMessageResp(Builder builder) {
    this(builder.messages, builder.newcount, builder.replycount, builder.upcount, builder.atcount,
        builder.followcount, builder.commendcount, builder.pcutcount, builder.actcancelcount,
        builder.invitecount, builder.pchangecount, builder.setblackcount, builder.setlooptime,
        builder.systemcount);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetNewMessageResp)) return false;
    GetNewMessageResp o = (GetNewMessageResp) other;
    // The list is compared first, with the inherited helper deciding list equality, and the chain
    // stops at the first mismatching field.
    return equals(messages, o.messages)
        && equals(newcount, o.newcount)
        && equals(replycount, o.replycount)
        && equals(upcount, o.upcount)
        && equals(atcount, o.atcount)
        && equals(followcount, o.followcount)
        && equals(commendcount, o.commendcount)
        && equals(pcutcount, o.pcutcount)
        && equals(actcancelcount, o.actcancelcount)
        && equals(invitecount, o.invitecount)
        && equals(pchangecount, o.pchangecount)
        && equals(setblackcount, o.setblackcount)
        && equals(setlooptime, o.setlooptime)
        && equals(systemcount, o.systemcount);
  }

  @Override
  public int hashCode() {
    // Uses the inherited hashCode field as a cache where 0 means not yet computed, so a true hash
    // of 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      // A null list seeds the hash with 1 rather than 0. With messages null, newcount 3 and the
      // rest null, result goes 1, then 1*37+3 = 40, then 40*37 = 1480 and so on through the
      // remaining twelve fields, wrapping on int overflow.
      result = messages != null ? messages.hashCode() : 1;
      result = result * 37 + (newcount != null ? newcount.hashCode() : 0);
      result = result * 37 + (replycount != null ? replycount.hashCode() : 0);
      result = result * 37 + (upcount != null ? upcount.hashCode() : 0);
      result = result * 37 + (atcount != null ? atcount.hashCode() : 0);
      result = result * 37 + (followcount != null ? followcount.hashCode() : 0);
      result = result * 37 + (commendcount != null ? commendcount.hashCode() : 0);
      result = result * 37 + (pcutcount != null ? pcutcount.hashCode() : 0);
      result = result * 37 + (actcancelcount != null ? actcancelcount.hashCode() : 0);
      result = result * 37 + (invitecount != null ? invitecount.hashCode() : 0);
      result = result * 37 + (pchangecount != null ? pchangecount.hashCode() : 0);
      result = result * 37 + (setblackcount != null ? setblackcount.hashCode() : 0);
      result = result * 37 + (setlooptime != null ? setlooptime.hashCode() : 0);
      result = result * 37 + (systemcount != null ? systemcount.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Holds the message's fields as public mutable values; the setters return this for chaining, and
   * only the list setter inspects its argument.
   */
  public static final class Builder extends Message.Builder<GetNewMessageResp> {

    public List<NewMessageDetail> messages;
    public Integer newcount;
    public Integer replycount;
    public Integer upcount;
    public Integer atcount;
    public Integer followcount;
    public Integer commendcount;
    public Integer pcutcount;
    public Integer actcancelcount;
    public Integer invitecount;
    public Integer pchangecount;
    public Integer setblackcount;
    public Integer setlooptime;
    public Integer systemcount;

    public Builder() {
    }

    /**
     * Starts from an existing message so selected fields can be changed before rebuilding; a null
     * message leaves every field null.
     */
    public Builder(GetNewMessageResp message) {
      super(message);
      if (message == null) return;
      // The list goes through the inherited copyOf helper, while the counters are assigned
      // directly since Integer values cannot change.
      this.messages = GetNewMessageResp.copyOf(message.messages);
      this.newcount = message.newcount;
      this.replycount = message.replycount;
      this.upcount = message.upcount;
      this.atcount = message.atcount;
      this.followcount = message.followcount;
      this.commendcount = message.commendcount;
      this.pcutcount = message.pcutcount;
      this.actcancelcount = message.actcancelcount;
      this.invitecount = message.invitecount;
      this.pchangecount = message.pchangecount;
      this.setblackcount = message.setblackcount;
      this.setlooptime = message.setlooptime;
      this.systemcount = message.systemcount;
    }

    public Builder messages(List<NewMessageDetail> messages) {
      // The inherited checkForNulls helper vets the list before it is stored.
      this.messages = checkForNulls(messages);
      return this;
    }

    public Builder newcount(Integer newcount) {
      this.newcount = newcount;
      return this;
    }

    public Builder replycount(Integer replycount) {
      this.replycount = replycount;
      return this;
    }

    public Builder upcount(Integer upcount) {
      this.upcount = upcount;
      return this;
    }

    public Builder atcount(Integer atcount) {
      this.atcount = atcount;
      return this;
    }

    public Builder followcount(Integer followcount) {
      this.followcount = followcount;
      return this;
    }

    public Builder commendcount(Integer commendcount) {
      this.commendcount = commendcount;
      return this;
    }

    public Builder pcutcount(Integer pcutcount) {
      this.pcutcount = pcutcount;
      return this;
    }

    public Builder actcancelcount(Integer actcancelcount) {
      this.actcancelcount = actcancelcount;
      return this;
    }

    public Builder invitecount(Integer invitecount) {
      this.invitecount = invitecount;
      return this;
    }

    public Builder pchangecount(Integer pchangecount) {
      this.pchangecount = pchangecount;
      return this;
    }

    public Builder setblackcount(Integer setblackcount) {
      this.setblackcount = setblackcount;
      return this;
    }

    public Builder setlooptime(Integer setlooptime) {
      this.setlooptime = setlooptime;
      return this;
    }

    public Builder systemcount(Integer systemcount) {
      this.systemcount = systemcount;
      return this;
    }

    @Override
    public GetNewMessageResp build() {
      // There is no checkRequiredFields call, since none of the fields is REQUIRED.
      return new GetNewMessageResp(this);
    }
  }
}
