/*
 * Request message with no fields: every instance equals every other instance of the class, so
 * hashCode returns the constant 0 to stay consistent with equals. The Builder only carries the
 * base state into the private constructor.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;

public final class PointGetTaskReq extends Message {

  private static final long serialVersionUID = 0L;

    public PointGetTaskReq() {
    }

    private PointGetTaskReq(Builder builder) {
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof PointGetTaskReq);
    }

    @Override
    public int hashCode() {
        return 0;
    }


    public static final class Builder extends Message.Builder<PointGetTaskReq> {

        public Builder() {
        }

        public Builder(PointGetTaskReq message) {
            super(message);
        }

        @Override
        public PointGetTaskReq build() {
            return new PointGetTaskReq(this);
        }
    }
}
