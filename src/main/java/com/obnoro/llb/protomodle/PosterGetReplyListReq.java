/*
 * Request message of four required UINT32 values, pid, rid, reverse and direction, tagged 1 to 4.
 * Values enter through the public constructor or through the Builder. The Builder's build() runs
 * the required-field check, and the private constructor then forwards the builder's fields in tag
 * order. Equality compares all four fields, and the hash folds them in the same order and caches
 * the result.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PosterGetReplyListReq extends Message {

	private static final long serialVersionUID = 0L;

	///////////////////////////////////////////////////////////////////////////
    // 元素
	///////////////////////////////////////////////////////////////////////////
	
	public static final class Builder extends Message.Builder<PosterGetReplyListReq> {
		
		public Integer pid;
		public Integer rid;
		public Integer reverse;
		public Integer direction;
		
		public Builder() {
			super();
		}
		
		/**
		 * Takes all four values from an existing request. A null request leaves the builder as
		 * empty as the no-arg constructor does.
		 */
		public Builder(PosterGetReplyListReq req) {
            super(req);
            if (req == null) {
                return;
            }
            this.pid = req.pid;
            this.rid = req.rid;
            this.reverse = req.reverse;
            this.direction = req.direction;
        }
		
		public Builder pid(Integer pid) {
			this.pid = pid;
			return this;
		}
		
		public Builder rid(Integer rid) {
			this.rid = rid;
			return this;
		}
		
		public Builder reverse(Integer reverse) {
			this.reverse = reverse;
			return this;
		}
		
		public Builder direction(Integer direction) {
			this.direction = direction;
			return this;
		}
		
		/**
		 * All four fields are REQUIRED. Each setter must have been called, or the builder seeded
		 * from a request that has them, before build.
		 */
		public PosterGetReplyListReq build() {
			checkRequiredFields();
            return new PosterGetReplyListReq(this);
        }
	}

	///////////////////////////////////////////////////////////////////////////
	// 默认值
	///////////////////////////////////////////////////////////////////////////

	public static final Integer DEFAULT_PID = 0;
	public static final Integer DEFAULT_RID = 0;
	public static final Integer DEFAULT_REVERSE = 0;
	public static final Integer DEFAULT_DIRECTION = 0;
	
	///////////////////////////////////////////////////////////////////////////
	// 协议
	///////////////////////////////////////////////////////////////////////////
	
	@ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.UINT32)
    public final Integer pid;
	
	/**
	 * rid, reverse and direction share pid's UINT32 wire type. reverse and direction are plain
	 * integers here, not booleans or enums, and this class places no limit on their values.
	 */
	@ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Message.Datatype.UINT32)
    public final Integer rid;
	
	@ProtoField(tag = 3, label = Message.Label.REQUIRED, type = Message.Datatype.UINT32)
    public final Integer reverse;
	
	@ProtoField(tag = 4, label = Message.Label.REQUIRED, type = Message.Datatype.UINT32)
    public final Integer direction;
	
	private PosterGetReplyListReq(Builder builder) {
		// Argument order must match the public constructor's order: pid, rid, reverse, direction.
		// All four are Integer, so a swap would still compile.
		this(builder.pid, builder.rid, builder.reverse, builder.direction);
		setBuilder(builder);
	}
	
	public PosterGetReplyListReq(Integer pid, Integer rid, Integer reverse, Integer direction) {
		this.pid = pid;
		this.rid = rid;
		this.reverse = reverse;
		this.direction = direction;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// 基础
	///////////////////////////////////////////////////////////////////////////
	
	@Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof PosterGetReplyListReq)) {
            return false;
        }

        PosterGetReplyListReq req = (PosterGetReplyListReq) obj;
        // Stops at the first mismatch, checking pid, rid, reverse and direction in that order.
        return equals(pid, req.pid) && equals(rid, req.rid) && equals(reverse, req.reverse) && equals(direction, req.direction);
    }
	
	@Override
    public int hashCode() {
		// The hash is ((pid*37 + rid)*37 + reverse)*37 + direction, with nulls as 0. For example,
		// pid 1, rid 0, reverse 0 and direction 1 give 37*37*37 + 1 = 50654. Large values overflow
		// int silently, which only changes the hash. The result is cached when nonzero.
		int result = hashCode;
        if (result == 0) {
            result = pid != null ? pid.hashCode() : 0;
            result = result * 37 + (rid != null ? rid.hashCode() : 0);
            result = result * 37 + (reverse != null ? reverse.hashCode() : 0);
            result = result * 37 + (direction != null ? direction.hashCode() : 0);
            
            hashCode = result;
        }
        return result;
	}
}
