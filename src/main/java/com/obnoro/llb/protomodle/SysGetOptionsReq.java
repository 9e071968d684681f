/*
 * Defines a Wire protobuf request with a single optional string key. Its Builder collects the key,
 * and build() constructs directly with no required-field check, since nothing here is REQUIRED.
 * equals and hashCode use only key.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

@SuppressWarnings("serial")
public final class SysGetOptionsReq extends Message {

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_KEY = "";

    @ProtoField(type = Datatype.STRING, tag = 1)
    public final String key;

    public SysGetOptionsReq(String key) {
        this.key = key;
    }

    private SysGetOptionsReq(Builder builder) {
        this(builder.key);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SysGetOptionsReq)) {
            return false;
        }
        SysGetOptionsReq o = (SysGetOptionsReq) other;
        return equals(key, o.key);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null key and an empty key both hash to 0, because the empty string's hash is 0;
            // the cache then looks unset, and the hash is recomputed on each call.
            result = key != null ? key.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SysGetOptionsReq> {

        public String key;

        public Builder() {
        }

        public Builder(SysGetOptionsReq message) {
            super(message);
            if (message == null) {
                return;
            }
            this.key = message.key;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        @Override
        public SysGetOptionsReq build() {
            // There is no checkRequiredFields call, so a builder with key unset still yields a
            // message whose key is null.
            return new SysGetOptionsReq(this);
        }
    }
}
