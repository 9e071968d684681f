/*
 * Request message holding a repeated list of Contact messages at tag 1. The constructor stores the
 * list through immutableCopyOf, and the Builder's setter passes its input through checkForNulls
 * before storing it.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class UserUpContactsReq extends Message {

  private static final long serialVersionUID = 0L;

  public static final List<Contact> DEFAULT_CONTACT = Collections.<Contact>emptyList();

  /** 用户联系人 */
  @ProtoField(label = Message.Label.REPEATED, messageType = Contact.class, tag = 1)
  public final List<Contact> contact;

  public UserUpContactsReq(List<Contact> contact) {
    this.contact = immutableCopyOf(contact);
  }

  private UserUpContactsReq(Builder builder) {
    this(builder.contact);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof UserUpContactsReq)) return false;
    return equals(contact, ((UserUpContactsReq) o).contact);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null list hashes to 1 rather than 0, so the cached value is kept. An empty List also
      // hashes to 1 by the java.util.List contract, so null and empty collide here.
      result = contact != null ? contact.hashCode() : 1;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UserUpContactsReq> {

    /** 用户联系人 */
    public List<Contact> contact;

    public Builder() {
    }

    public Builder(UserUpContactsReq message) {
      super(message);
      if (message == null) return;
      this.contact = copyOf(message.contact);
    }

    /** 用户联系人 */
    public Builder contact(List<Contact> contact) {
      // Assigning the public contact field directly bypasses this call.
      this.contact = checkForNulls(contact);
      return this;
    }

    @Override
    public UserUpContactsReq build() {
      return new UserUpContactsReq(this);
    }
  }
}
