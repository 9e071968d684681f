/*
 * Request message with a required UINT32 pid under tag 1 and a required STRING message under tag
 * 2. The Builder collects both, optionally starting from an existing request. Its build() runs the
 * required-field check before the private constructor passes the values to the public one.
 * Equality and the cached hash use both fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PosterReplyReq extends Message {

	private static final long serialVersionUID = 0L;

	///////////////////////////////////////////////////////////////////////////
	// 元素
	///////////////////////////////////////////////////////////////////////////

	public static final class Builder extends Message.Builder<PosterReplyReq> {

		public Integer pid;
		public String message;

		public Builder() {
			super();
		}

		/**
		 * A null source leaves both fields null. Otherwise pid and message are carried over as
		 * they are.
		 */
		public Builder(PosterReplyReq req) {
			super(req);
			if (req == null) {
				return;
			}
			this.pid = req.pid;
			this.message = req.message;
		}

		public Builder pid(Integer pid) {
			this.pid = pid;
			return this;
		}

		public Builder message(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Both fields are REQUIRED, so pid and message should be set before this call. The check
		 * runs ahead of construction.
		 */
		public PosterReplyReq build() {
			checkRequiredFields();
			return new PosterReplyReq(this);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// 默认值
	///////////////////////////////////////////////////////////////////////////

	public static final Integer DEFAULT_PID = 0;
	public static final String DEFAULT_MESSAGE = "";

	///////////////////////////////////////////////////////////////////////////
	// 协议
	///////////////////////////////////////////////////////////////////////////

	@ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.UINT32)
	public final Integer pid;

	@ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Message.Datatype.STRING)
	public final String message;

	private PosterReplyReq(Builder builder) {
		this(builder.pid, builder.message);
		setBuilder(builder);
	}

	/**
	 * Stores the values as given. Calling this directly skips the builder's required-field check.
	 */
	public PosterReplyReq(Integer pid, String message) {
		this.pid = pid;
		this.message = message;
	}

	///////////////////////////////////////////////////////////////////////////
	// 基础
	///////////////////////////////////////////////////////////////////////////

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof PosterReplyReq)) {
			return false;
		}

		PosterReplyReq req = (PosterReplyReq) obj;
		return equals(pid, req.pid) && equals(message, req.message);
	}

	@Override
	public int hashCode() {
		// The hash is pid*37 plus the message's hash, with nulls as 0. For example, pid 2 and
		// message "a" give 2*37 + 97 = 171. The result is cached once nonzero.
		int result = hashCode;
		if (result == 0) {
			result = pid != null ? pid.hashCode() : 0;
			result = result * 37 + (message != null ? message.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}
}
