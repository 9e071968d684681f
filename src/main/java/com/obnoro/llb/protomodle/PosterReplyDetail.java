/*
 * Message describing one reply, with ten fields under tags 1 to 10. rid, uid, nick, pid, message
 * and replytime are REQUIRED, while floor, gender, faceurl and userlevel are optional. rid, uid,
 * pid and gender are UINT32; replytime, floor and userlevel are INT32; and nick, message and
 * faceurl are STRING. The Builder can be seeded from an existing detail, and its build() runs the
 * required-field check first. Equality and the cached hash cover all ten fields in tag order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PosterReplyDetail extends Message {

	private static final long serialVersionUID = 0L;

	///////////////////////////////////////////////////////////////////////////
	// 元素
	///////////////////////////////////////////////////////////////////////////

	public static final class Builder extends Message.Builder<PosterReplyDetail> {

		/**
		 * Builder fields are public and match the message fields one for one. Each setter returns
		 * the builder so calls can be chained.
		 */
		public Integer rid;
		public Integer uid;
		public String nick;
		public Integer pid;
		public String message;
		public Integer replytime;
		public Integer floor;
		public Integer gender;
		public String faceurl;
		public Integer userlevel;

		public Builder() {
			super();
		}

		/**
		 * Copies all ten values from an existing detail. With a null detail every field stays
		 * null.
		 */
		public Builder(PosterReplyDetail detail) {
			super(detail);
			if (detail == null) {
				return;
			}
			this.rid = detail.rid;
			this.uid = detail.uid;
			this.nick = detail.nick;
			this.pid = detail.pid;
			this.message = detail.message;
			this.replytime = detail.replytime;
			this.floor = detail.floor;
			this.gender = detail.gender;
			this.faceurl = detail.faceurl;
			this.userlevel = detail.userlevel;
		}

		public Builder rid(Integer rid) {
			this.rid = rid;
			return this;
		}

		public Builder uid(Integer uid) {
			this.uid = uid;
			return this;
		}

		public Builder nick(String nick) {
			this.nick = nick;
			return this;
		}

		public Builder pid(Integer pid) {
			this.pid = pid;
			return this;
		}

		public Builder message(String message) {
			this.message = message;
			return this;
		}

		public Builder replytime(Integer replytime) {
			this.replytime = replytime;
			return this;
		}

		public Builder floor(Integer floor) {
			this.floor = floor;
			return this;
		}

		public Builder gender(Integer gender) {
			this.gender = gender;
			return this;
		}

		public Builder faceurl(String faceurl) {
			this.faceurl = faceurl;
			return this;
		}

		public Builder userlevel(Integer userlevel) {
			this.userlevel = userlevel;
			return this;
		}

		/**
		 * The six REQUIRED fields, rid through replytime, must be set before this call, while the
		 * four optional ones may stay null. The check runs before any message is constructed.
		 */
		public PosterReplyDetail build() {
			checkRequiredFields();
			return new PosterReplyDetail(this);
		}

	}

	///////////////////////////////////////////////////////////////////////////
	// 默认值
	///////////////////////////////////////////////////////////////////////////

	public static final Integer DEFAULT_RID = 0;
	public static final Integer DEFAULT_UID = 0;
	public static final String DEFAULT_NICK = "";
	public static final Integer DEFAULT_PID = 0;
	public static final String DEFAULT_MESSAGE = "";
	public static final Integer DEFAULT_REPLYTIME = 0;
	public static final Integer DEFAULT_FLOOR = 0;
	public static final Integer DEFAULT_GENDER = 0;
	public static final String DEFAULT_FACEURL = "";
	public static final Integer DEFAULT_USERLEVEL = 0;

	///////////////////////////////////////////////////////////////////////////
	// 协议
	///////////////////////////////////////////////////////////////////////////

	// 回复的唯一id
	@ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.UINT32)
	public final Integer rid;

	// 发帖人的uid
	@ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Message.Datatype.UINT32)
	public final Integer uid;

	// 发帖人的昵称
	@ProtoField(tag = 3, label = Message.Label.REQUIRED, type = Message.Datatype.STRING)
	public final String nick;

	// 帖子pid
	@ProtoField(tag = 4, label = Message.Label.REQUIRED, type = Message.Datatype.UINT32)
	public final Integer pid;

	// 回复正文
	@ProtoField(tag = 5, label = Message.Label.REQUIRED, type = Message.Datatype.STRING)
	public final String message;

	// 回复的时间戳
	@ProtoField(tag = 6, label = Message.Label.REQUIRED, type = Message.Datatype.INT32)
	public final Integer replytime;

	// 楼层
	@ProtoField(tag = 7, type = Message.Datatype.INT32)
	public final Integer floor;

	// 性别，整型
	@ProtoField(tag = 8, type = Message.Datatype.UINT32)
	public final Integer gender;

	// 头像地址
	@ProtoField(tag = 9, type = Message.Datatype.STRING)
	public final String faceurl;

	// 发帖人的等级，整型
	@ProtoField(tag = 10, type = Message.Datatype.INT32)
	public final Integer userlevel;

	private PosterReplyDetail(Builder builder) {
		// Arguments follow the public constructor's tag order. With ten positional parameters,
		// several of them Integer, a reordering such as swapping rid and uid would compile and
		// silently mix up the values.
		this(builder.rid, builder.uid, builder.nick, builder.pid, builder.message, builder.replytime, builder.floor, builder.gender, builder.faceurl, builder.userlevel);
		setBuilder(builder);
	}

	/**
	 * Stores each argument as given with no checks. Creating a detail here skips the builder's
	 * required-field check, so required fields can end up null.
	 */
	public PosterReplyDetail(Integer rid, Integer uid, String nick, Integer pid, String message, Integer replytime, Integer floor, Integer gender, String faceurl, Integer userlevel) {
		this.rid = rid;
		this.uid = uid;
		this.nick = nick;
		this.pid = pid;
		this.message = message;
		this.replytime = replytime;
		this.floor = floor;
		this.gender = gender;
		this.faceurl = faceurl;
		this.userlevel = userlevel;
	}

	///////////////////////////////////////////////////////////////////////////
	// 基础
	///////////////////////////////////////////////////////////////////////////

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof PosterReplyDetail)) {
			return false;
		}

		PosterReplyDetail detail = (PosterReplyDetail) obj;
		// All ten fields must match. Comparison goes in tag order and stops at the first mismatch.
		return equals(rid, detail.rid) && equals(uid, detail.uid) && equals(nick, detail.nick) && equals(pid, detail.pid)
				&& equals(message, detail.message) && equals(replytime, detail.replytime)
				&& equals(floor, detail.floor) && equals(gender, detail.gender)
				&& equals(faceurl, detail.faceurl) && equals(userlevel, detail.userlevel);
	}

	@Override
	public int hashCode() {
		// Folds the ten fields in tag order with multiplier 37, with nulls counting as 0, so early
		// fields are multiplied many times and overflow wraps silently. For example, with only
		// floor set to 2, three more fields follow it, giving 2*37*37*37 = 101306. The result is
		// cached when nonzero.
		int result = hashCode;
		if (result == 0) {
			result = rid != null ? rid.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (nick != null ? nick.hashCode() : 0);
			result = result * 37 + (pid != null ? pid.hashCode() : 0);
			result = result * 37 + (message != null ? message.hashCode() : 0);
			result = result * 37 + (replytime != null ? replytime.hashCode() : 0);
			result = result * 37 + (floor != null ? floor.hashCode() : 0);
			result = result * 37 + (gender != null ? gender.hashCode() : 0);
			result = result * 37 + (faceurl != null ? faceurl.hashCode() : 0);
			result = result * 37 + (userlevel != null ? userlevel.hashCode() : 0);

			hashCode = result;
		}
		return result;
	}

}
