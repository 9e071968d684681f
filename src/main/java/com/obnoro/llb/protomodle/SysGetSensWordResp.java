/*
 * Holds a protobuf response whose only field, tag 1, is a repeated list of SensWord messages. The
 * Builder collects the list, and build passes it to the private constructor, which stores it
 * through immutableCopyOf and then calls setBuilder. Equality and hashing look only at that list.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire2.Message.Label.REPEATED;

public final class SysGetSensWordResp extends Message {

  private static final long serialVersionUID = 0L;

  public static final List<SensWord> DEFAULT_SENSWORDS = Collections.emptyList();

  @ProtoField(tag = 1, label = REPEATED, messageType = SensWord.class)
  public final List<SensWord> senswords;

  public SysGetSensWordResp(List<SensWord> senswords) {
    this.senswords = immutableCopyOf(senswords);
  }

  private SysGetSensWordResp(Builder builder) {
    this(builder.senswords);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SysGetSensWordResp)) return false;
    return equals(senswords, ((SysGetSensWordResp) other).senswords);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // The hash is computed once and cached in the inherited hashCode field, where 0 means not yet
    // computed; a null list hashes to 1, so this cached value is never left at 0.
    return result != 0 ? result : (hashCode = senswords != null ? senswords.hashCode() : 1);
  }

  public static final class Builder extends Message.Builder<SysGetSensWordResp> {

    public List<SensWord> senswords;

    public Builder() {
    }

    public Builder(SysGetSensWordResp message) {
      super(message);
      if (message == null) return;
      this.senswords = copyOf(message.senswords);
    }

    public Builder senswords(List<SensWord> senswords) {
      // Assigning the public field directly skips this null check.
      this.senswords = checkForNulls(senswords);
      return this;
    }

    @Override
    public SysGetSensWordResp build() {
      return new SysGetSensWordResp(this);
    }
  }
}
