/*
 * Defines a Wire protobuf reply holding one REQUIRED boolean, isnew. The Builder sets it, checks
 * required fields in build() and hands itself to the private constructor. equals and hashCode use
 * only that field, with the hash cached in the inherited field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

@SuppressWarnings("serial")
public final class SysCheckIsNewResp extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Declared default only; the constructor does not substitute it for a null isnew.
     */
    public static final Boolean DEFAULT_ISNEW = false;

    @ProtoField(label = Label.REQUIRED, type = Datatype.BOOL, tag = 1)
    public final Boolean isnew;

    public SysCheckIsNewResp(Boolean isnew) {
        this.isnew = isnew;
    }

    private SysCheckIsNewResp(Builder builder) {
        this(builder.isnew);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SysCheckIsNewResp)) {
            return false;
        }
        SysCheckIsNewResp o = (SysCheckIsNewResp) other;
        return equals(isnew, o.isnew);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Boolean hashes are 1231 for true and 1237 for false, so a set value fills the cache
            // with a nonzero number; a null isnew gives 0 and is recomputed on each call.
            result = isnew != null ? isnew.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SysCheckIsNewResp> {

        public Boolean isnew;

        public Builder() {
        }

        public Builder(SysCheckIsNewResp message) {
            super(message);
            if (message == null) {
                return;
            }
            this.isnew = message.isnew;
        }

        public Builder isnew(Boolean isnew) {
            this.isnew = isnew;
            return this;
        }

        @Override
        public SysCheckIsNewResp build() {
            checkRequiredFields();
            return new SysCheckIsNewResp(this);
        }
    }
}
