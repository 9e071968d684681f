/*
 * Pairs one NewFactoryDetail with a list of UpUserInfo admins, built through the nested Builder.
 * build() makes no required-field check since neither field is REQUIRED. equals and hashCode cover
 * both fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire2.Message.Label.REPEATED;

public final class PostsGetFactoryResp extends Message {

  private static final long serialVersionUID = 0L;

  public static final List<UpUserInfo> DEFAULT_ADMINS = Collections.emptyList();

  @ProtoField(tag = 1)
  public final NewFactoryDetail factory;

  @ProtoField(tag = 2, label = REPEATED, messageType = UpUserInfo.class)
  public final List<UpUserInfo> admins;

  private PostsGetFactoryResp(Builder builder) {
    this(builder.factory, builder.admins);
    setBuilder(builder);
  }

  /**
   * factory is stored by reference, while admins passes through immutableCopyOf.
   */
  public PostsGetFactoryResp(NewFactoryDetail factory, List<UpUserInfo> admins) {
    this.factory = factory;
    this.admins = immutableCopyOf(admins);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PostsGetFactoryResp)) return false;
    PostsGetFactoryResp o = (PostsGetFactoryResp) other;
    return equals(factory, o.factory)
        && equals(admins, o.admins);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = factory != null ? factory.hashCode() : 0;
      // A null nested message adds 0 and a null list adds 1, so with both fields null the result
      // is 0*37+1 = 1.
      result = result * 37 + (admins != null ? admins.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetFactoryResp> {

    public NewFactoryDetail factory;
    public List<UpUserInfo> admins;

    public Builder() {
    }

    /**
     * A builder made from a message refers to the same NewFactoryDetail instance as that message;
     * only the list goes through copyOf.
     */
    public Builder(PostsGetFactoryResp message) {
      super(message);
      if (message == null) return;
      this.factory = message.factory;
      this.admins = copyOf(message.admins);
    }

    public Builder factory(NewFactoryDetail factory) {
      this.factory = factory;
      return this;
    }

    public Builder admins(List<UpUserInfo> admins) {
      // The list passes through checkForNulls before the builder keeps it.
      this.admins = checkForNulls(admins);
      return this;
    }

    @Override
    public PostsGetFactoryResp build() {
      return new PostsGetFactoryResp(this);
    }
  }
}
