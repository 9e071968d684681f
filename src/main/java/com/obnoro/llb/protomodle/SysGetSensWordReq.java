/*
 * Defines a Wire protobuf request with two optional integers, rid and page. The Builder sets them,
 * and build() constructs without a required-field check, since neither field is REQUIRED. equals
 * compares both fields, and hashCode caches rid*37+page.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

@SuppressWarnings("serial")
public final class SysGetSensWordReq extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Declared defaults only; an unset rid or page stays null in the built message.
     */
    public static final Integer DEFAULT_RID = 0;
    public static final Integer DEFAULT_PAGE = 0;

    @ProtoField(type = Datatype.INT32, tag = 1)
    public final Integer rid;

    // 拉取敏感词分页
    @ProtoField(type = Datatype.INT32, tag = 2)
    public final Integer page;

    public SysGetSensWordReq(Integer rid, Integer page) {
        this.rid = rid;
        this.page = page;
    }

    private SysGetSensWordReq(Builder builder) {
        this(builder.rid, builder.page);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SysGetSensWordReq)) {
            return false;
        }
        SysGetSensWordReq o = (SysGetSensWordReq) other;
        return equals(rid, o.rid) && equals(page, o.page);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = rid != null ? rid.hashCode() : 0;
            // Example: rid 2 and page 5 give 2*37+5 = 79; rid null and page 0 give 0, which leaves
            // the cache looking unset, so the hash is recomputed every call.
            result = result * 37 + (page != null ? page.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SysGetSensWordReq> {

        public Integer rid;
        public Integer page;

        public Builder() {
        }

        public Builder(SysGetSensWordReq message) {
            super(message);
            if (message == null) {
                return;
            }
            this.rid = message.rid;
            this.page = message.page;
        }

        public Builder rid(Integer rid) {
            this.rid = rid;
            return this;
        }

        public Builder page(Integer page) {
            this.page = page;
            return this;
        }

        @Override
        public SysGetSensWordReq build() {
            // Nothing is checked before construction, so any combination of null fields is
            // accepted.
            return new SysGetSensWordReq(this);
        }
    }
}
