/*
 * Defines a Wire protobuf message pairing an integer rid with a sensword string, both labelled
 * REQUIRED. The nested Builder gathers the two values, runs the inherited required-field check in
 * build() and passes itself to the private constructor. equals compares both fields, and hashCode
 * combines them as rid*37 plus the string's hash, cached in the inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

@SuppressWarnings("serial")
public final class SensWord extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RID = 0;
    public static final String DEFAULT_SENSWORD = "";

    /**
     * rid and sensword keep wire tags 1 and 2, and previously encoded data depends on those
     * numbers.
     */
    @ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 1)
    public final Integer rid;

    // 敏感词
    @ProtoField(label = Label.REQUIRED, type = Datatype.STRING, tag = 2)
    public final String sensword;

    public SensWord(Integer rid, String sensword) {
        this.rid = rid;
        this.sensword = sensword;
    }

    private SensWord(Builder builder) {
        this(builder.rid, builder.sensword);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SensWord)) {
            return false;
        }
        SensWord o = (SensWord) other;
        return equals(rid, o.rid) && equals(sensword, o.sensword);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: rid 3 and sensword "a" give 3*37+97 = 208.
            result = rid != null ? rid.hashCode() : 0;
            result = result * 37 + (sensword != null ? sensword.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SensWord> {

        public Integer rid;
        public String sensword;

        public Builder() {
        }

        public Builder(SensWord message) {
            super(message);
            if (message == null) {
                return;
            }
            this.rid = message.rid;
            this.sensword = message.sensword;
        }

        public Builder rid(Integer rid) {
            this.rid = rid;
            return this;
        }

        public Builder sensword(String sensword) {
            this.sensword = sensword;
            return this;
        }

        @Override
        public SensWord build() {
            // Both fields are REQUIRED, so the check covers rid and sensword alike.
            checkRequiredFields();
            return new SensWord(this);
        }
    }
}
