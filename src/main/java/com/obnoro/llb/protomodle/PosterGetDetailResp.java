/*
 * Holds one PosterDetail under protobuf tag 1, marked REQUIRED. Instances are made directly from a
 * PosterDetail or through the nested Builder. The Builder can be seeded from an existing message,
 * set with poster(), and finished with build(). Equality and the cached hash depend only on that
 * one field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PosterGetDetailResp extends Message {

	private static final long serialVersionUID = 0L;

	///////////////////////////////////////////////////////////////////////////
    // 元素
	///////////////////////////////////////////////////////////////////////////
	
	public static final class Builder extends Message.Builder<PosterGetDetailResp> {

		public PosterDetail poster;
		
		public Builder() {
			super();
		}
		
		/**
		 * A null source leaves poster null. Otherwise the builder starts from the same
		 * PosterDetail reference that the message holds.
		 */
		public Builder(PosterGetDetailResp rsp) {
            super(rsp);
            if (rsp == null) {
                return;
            }
            this.poster = rsp.poster;
        }
		
		public Builder poster(PosterDetail poster) {
			this.poster = poster;
			return this;
		}
		
		/**
		 * Runs the inherited required-field check before constructing, so a failure there stops
		 * the message from being created. poster is the only REQUIRED field here.
		 */
		public PosterGetDetailResp build() {
            checkRequiredFields();
            return new PosterGetDetailResp(this);
        }
    }

	///////////////////////////////////////////////////////////////////////////
	// 协议
	///////////////////////////////////////////////////////////////////////////
	
	@ProtoField(tag = 1, label = Message.Label.REQUIRED)
    public final PosterDetail poster;
	
	/**
	 * Hands field assignment to the public constructor so both creation paths set poster the same
	 * way, then passes the builder to setBuilder.
	 */
	private PosterGetDetailResp(Builder builder) {
		this(builder.poster);
		setBuilder(builder);
	}
	
	public PosterGetDetailResp(PosterDetail poster) {
		this.poster = poster;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// 基础
	///////////////////////////////////////////////////////////////////////////
	
	 @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof PosterGetDetailResp)) {
            return false;
        }

        PosterGetDetailResp rsp = (PosterGetDetailResp) obj;
        return equals(poster, rsp.poster);
    }
	
	@Override
	public int hashCode() {
		// The inherited hashCode field acts as a cache, with 0 meaning not yet computed. A null
		// poster hashes to 0, so such a message recomputes on every call.
		int result = hashCode;
        if (result == 0) {
            result = poster != null ? poster.hashCode() : 0;
            hashCode = result;
        }
        return result;
	}
}
