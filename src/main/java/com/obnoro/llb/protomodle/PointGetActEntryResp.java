/*
 * Response message holding a repeated list of ActEntry messages. The builder collects the list,
 * and build() passes it through a private constructor to the public one, which stores it via
 * immutableCopyOf.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire2.Message.Label.REPEATED;

public final class PointGetActEntryResp extends Message {

  private static final long serialVersionUID = 0L;

  public static final List<ActEntry> DEFAULT_ENTRY = Collections.emptyList();

  /**
   * 活动列表
   */
  @ProtoField(label = REPEATED, messageType = ActEntry.class, tag = 1)
  public final List<ActEntry> entry;

  public PointGetActEntryResp(List<ActEntry> entry) {
    // The list is stored through immutableCopyOf, and the list's own equals and hashCode then
    // decide equality and the hash.
    this.entry = immutableCopyOf(entry);
  }

  private PointGetActEntryResp(Builder builder) {
    this(builder.entry);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PointGetActEntryResp)) return false;
    PointGetActEntryResp o = (PointGetActEntryResp) other;
    return equals(entry, o.entry);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null list hashes to 1, the same value as an empty List, while a non-empty list uses
      // List.hashCode over its elements.
      result = entry != null ? entry.hashCode() : 1;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PointGetActEntryResp> {

    public List<ActEntry> entry;

    public Builder() {
    }

    public Builder(PointGetActEntryResp message) {
      super(message);
      if (message == null) return;
      // The copy path runs the list through copyOf instead of sharing the message's list field.
      this.entry = copyOf(message.entry);
    }

    /**
     * 活动列表
     */
    public Builder entry(List<ActEntry> entry) {
      // Runs the list through checkForNulls before storing it.
      this.entry = checkForNulls(entry);
      return this;
    }

    @Override
    public PointGetActEntryResp build() {
      return new PointGetActEntryResp(this);
    }
  }
}
