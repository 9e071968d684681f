/*
 * Response message carrying a repeated list of PosterReplyDetail under tag 1 and an optional BOOL
 * islast under tag 2. The Builder passes the list through checkForNulls, and the constructor
 * stores it through immutableCopyOf. build() makes no required-field check because neither field
 * is REQUIRED. Equality and the cached hash cover both fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PosterGetReplyListResp extends Message {

	private static final long serialVersionUID = 0L;

	///////////////////////////////////////////////////////////////////////////
	// 元素
	///////////////////////////////////////////////////////////////////////////

	public static final class Builder extends Message.Builder<PosterGetReplyListResp> {

		public List<PosterReplyDetail> replies;
		public Boolean islast;

		public Builder() {
			super();
		}

		/**
		 * replies is taken through copyOf and islast directly. A null source leaves both unset.
		 */
		public Builder(PosterGetReplyListResp rsp) {
			super(rsp);
			if (rsp == null) {
				return;
			}
			this.replies = copyOf(rsp.replies);
			this.islast = rsp.islast;
		}

		public Builder replies(List<PosterReplyDetail> replies) {
			this.replies = checkForNulls(replies);
			return this;
		}

		public Builder islast(Boolean islast) {
			this.islast = islast;
			return this;
		}

		/**
		 * No required-field check is made here, so nothing in build rejects unset fields.
		 */
		public PosterGetReplyListResp build() {
			return new PosterGetReplyListResp(this);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// 默认值
	///////////////////////////////////////////////////////////////////////////

	public static final List<PosterReplyDetail> DEFAULT_REPLIES = Collections.emptyList();
	public static final Boolean DEFAULT_ISLAST = false;

	///////////////////////////////////////////////////////////////////////////
	// 协议
	///////////////////////////////////////////////////////////////////////////

	@ProtoField(tag = 1, label = Message.Label.REPEATED, messageType = PosterReplyDetail.class)
	public final List<PosterReplyDetail> replies;

	@ProtoField(tag = 2, type = Message.Datatype.BOOL)
	public final Boolean islast;

	private PosterGetReplyListResp(Builder builder) {
		this(builder.replies, builder.islast);
		setBuilder(builder);
	}

	/**
	 * replies goes through immutableCopyOf before being stored. islast is kept as given.
	 */
	public PosterGetReplyListResp(List<PosterReplyDetail> replies, Boolean islast) {
		this.replies = immutableCopyOf(replies);
		this.islast = islast;
	}

	///////////////////////////////////////////////////////////////////////////
	// 基础
	///////////////////////////////////////////////////////////////////////////

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof PosterGetReplyListResp)) {
			return false;
		}

		PosterGetReplyListResp rsp = (PosterGetReplyListResp) obj;
		return equals(replies, rsp.replies) && equals(islast, rsp.islast);
	}

	@Override
	public int hashCode() {
		// A null replies list starts the hash at 1, which matches the hash java.util.List defines
		// for an empty list. For example, a list with hash h and islast true gives h*37 + 1231.
		int result = hashCode;
		if (result == 0) {
			result = replies != null ? replies.hashCode() : 1;
			result = result * 37 + (islast != null ? islast.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}
}
