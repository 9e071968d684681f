/*
 * Request message wrapping one required PosterDetail under tag 1. A Builder can start from an
 * existing request, and its build() runs the required-field check first. Equality and the cached
 * hash are based on poster alone.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PosterPostReq extends Message {

	private static final long serialVersionUID = 0L;

	///////////////////////////////////////////////////////////////////////////
    // 元素
	///////////////////////////////////////////////////////////////////////////
	
	public static final class Builder extends Message.Builder<PosterPostReq> {

		public PosterDetail poster;
		
		public Builder() {
			super();
		}
		
		/**
		 * A null source leaves poster null. Otherwise the same PosterDetail reference is carried
		 * over.
		 */
		public Builder(PosterPostReq req) {
            super(req);
            if (req == null) {
                return;
            }
            this.poster = req.poster;
        }
		
		public Builder poster(PosterDetail poster) {
			this.poster = poster;
			return this;
		}
		
		/**
		 * poster is REQUIRED and should be set before this call. The check runs before any message
		 * is constructed.
		 */
		public PosterPostReq build() {
            checkRequiredFields();
            return new PosterPostReq(this);
        }
    }

	///////////////////////////////////////////////////////////////////////////
	// 协议
	///////////////////////////////////////////////////////////////////////////
	
	@ProtoField(tag = 1, label = Message.Label.REQUIRED)
    public final PosterDetail poster;
	
	private PosterPostReq(Builder builder) {
		this(builder.poster);
		setBuilder(builder);
	}
	
	public PosterPostReq(PosterDetail poster) {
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

        if (!(obj instanceof PosterPostReq)) {
            return false;
        }

        PosterPostReq req = (PosterPostReq) obj;
        return equals(poster, req.poster);
    }
	
	@Override
	public int hashCode() {
		// In the inherited hashCode field, 0 means not yet computed. A null poster yields 0, so
		// its hash is recomputed on every call.
		int result = hashCode;
        if (result == 0) {
            result = poster != null ? poster.hashCode() : 0;
            hashCode = result;
        }
        return result;
	}
}
