/*
 * Response message carrying one required UINT32 rid under tag 1. It is built either directly or
 * through a Builder whose build() runs the required-field check first. Equality and the cached
 * hash depend on rid alone.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PosterReplyResp extends Message {

	private static final long serialVersionUID = 0L;

	///////////////////////////////////////////////////////////////////////////
	// 元素
	///////////////////////////////////////////////////////////////////////////

	public static final class Builder extends Message.Builder<PosterReplyResp> {

		public Integer rid;

		public Builder() {
			super();
		}

		/**
		 * A null source leaves rid null. Otherwise the builder takes the source's rid.
		 */
		public Builder(PosterReplyResp rsp) {
			super(rsp);
			if (rsp == null) {
				return;
			}
			this.rid = rsp.rid;
		}

		public Builder rid(Integer rid) {
			this.rid = rid;
			return this;
		}

		/**
		 * rid is the only field and it is REQUIRED, so it should be set before calling build.
		 */
		public PosterReplyResp build() {
			checkRequiredFields();
			return new PosterReplyResp(this);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// 默认值
	///////////////////////////////////////////////////////////////////////////

	public static final Integer DEFAULT_RID = 0;

	///////////////////////////////////////////////////////////////////////////
	// 协议
	///////////////////////////////////////////////////////////////////////////

	@ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.UINT32)
	public final Integer rid;

	private PosterReplyResp(Builder builder) {
		this(builder.rid);
		setBuilder(builder);
	}

	public PosterReplyResp(Integer rid) {
		this.rid = rid;
	}

	///////////////////////////////////////////////////////////////////////////
	// 基础
	///////////////////////////////////////////////////////////////////////////

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof PosterReplyResp)) {
			return false;
		}

		PosterReplyResp rsp = (PosterReplyResp) obj;
		return equals(rid, rsp.rid);
	}

	@Override
	public int hashCode() {
		// For a single Integer the hash is the value itself, so rid 42 hashes to 42. A rid of 0 or
		// null gives 0, which leaves the cache looking empty, so the hash is recomputed on each
		// call.
		int result = hashCode;
		if (result == 0) {
			result = rid != null ? rid.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}
}
