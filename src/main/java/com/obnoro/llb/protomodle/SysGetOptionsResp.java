/*
 * Defines a Wire protobuf reply carrying a repeated list of SysOptions messages. The public
 * constructor and the Builder path both store the list through immutableCopyOf. build() skips the
 * required-field check because the only field is REPEATED. equals compares the lists, and hashCode
 * caches the list's hash.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("serial")
public final class SysGetOptionsResp extends Message {

    private static final long serialVersionUID = 0L;

    public static final List<SysOptions> DEFAULT_OPT = Collections.emptyList();

    @ProtoField(label = Label.REPEATED, messageType = SysOptions.class, tag = 1)
    public final List<SysOptions> opt;

    public SysGetOptionsResp(List<SysOptions> opt) {
        this.opt = immutableCopyOf(opt);
    }

    private SysGetOptionsResp(Builder builder) {
        this(builder.opt);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SysGetOptionsResp)) {
            return false;
        }
        SysGetOptionsResp o = (SysGetOptionsResp) other;
        return equals(opt, o.opt);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null list contributes 1, which is also what List.hashCode returns for an empty
            // list, so both cases hash to 1.
            result = opt != null ? opt.hashCode() : 1;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SysGetOptionsResp> {

        public List<SysOptions> opt;

        public Builder() {
        }

        public Builder(SysGetOptionsResp message) {
            super(message);
            if (message == null) {
                return;
            }
            // Builder(message) runs the list through copyOf, whereas the opt setter below runs
            // checkForNulls instead.
            this.opt = copyOf(message.opt);
        }

        public Builder opt(List<SysOptions> opt) {
            this.opt = checkForNulls(opt);
            return this;
        }

        @Override
        public SysGetOptionsResp build() {
            // No required-field check is needed, since opt is REPEATED and an empty or unset list
            // is allowed.
            return new SysGetOptionsResp(this);
        }
    }
}
