/*
 * Request message of three required UINT32 values, pid, cid and page, under tags 1 to 3. The
 * nested Builder gathers the values through chained setters or from an existing request. build()
 * then runs the required-field check before the private constructor hands the values to the public
 * one. Equality compares all three fields, and the hash combines them in tag order and is cached
 * after first use.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PosterGetListReq extends Message {

	private static final long serialVersionUID = 0L;

	///////////////////////////////////////////////////////////////////////////
    // 元素
	///////////////////////////////////////////////////////////////////////////
	
	public static final class Builder extends Message.Builder<PosterGetListReq> {
		
		public Integer pid;
		public Integer cid;
		public Integer page;
		
		public Builder() {
			super();
		}
		
		/**
		 * Copies all three fields from the source. With a null source the builder stays empty,
		 * just as after the no-arg constructor.
		 */
		public Builder(PosterGetListReq req) {
            super(req);
            if (req == null) {
                return;
            }
            this.pid = req.pid;
            this.cid = req.cid;
            this.page = req.page;
        }
		
		public Builder pid(Integer pid) {
			this.pid = pid;
			return this;
		}
		
		public Builder cid(Integer cid) {
			this.cid = cid;
			return this;
		}
		
		public Builder page(Integer page) {
			this.page = page;
			return this;
		}
		
		/**
		 * The required-field check runs first. pid, cid and page are all REQUIRED, so each is
		 * expected to be set before this call.
		 */
		public PosterGetListReq build() {
            checkRequiredFields();
            return new PosterGetListReq(this);
        }
	}

	///////////////////////////////////////////////////////////////////////////
	// 默认值
	///////////////////////////////////////////////////////////////////////////

	public static final Integer DEFAULT_PID = 0;
	public static final Integer DEFAULT_CID = 0;
	public static final Integer DEFAULT_PAGE = 0;
	
	///////////////////////////////////////////////////////////////////////////
	// 协议
	///////////////////////////////////////////////////////////////////////////
	
	@ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.UINT32)
    public final Integer pid;
	
	/**
	 * Each field is UINT32 on the wire but held in a signed Java Integer, which has the 32-bit
	 * signed range.
	 */
	@ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Message.Datatype.UINT32)
    public final Integer cid;
	
	@ProtoField(tag = 3, label = Message.Label.REQUIRED, type = Message.Datatype.UINT32)
    public final Integer page;
	
	/**
	 * Field values come from the builder as they stand. The public constructor does no null or
	 * range checking.
	 */
	private PosterGetListReq(Builder builder) {
		this(builder.pid, builder.cid, builder.page);
		setBuilder(builder);
	}
	
	public PosterGetListReq(Integer pid, Integer cid, Integer page) {
		this.pid = pid;
		this.cid = cid;
		this.page = page;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// 基础
	///////////////////////////////////////////////////////////////////////////
	
	@Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof PosterGetListReq)) {
            return false;
        }

        PosterGetListReq req = (PosterGetListReq) obj;
        // Stops at the first differing field, checked in the order pid, cid, page.
        return equals(pid, req.pid) && equals(cid, req.cid) && equals(page, req.page);
    }
	
	@Override
    public int hashCode() {
		// Folds the fields with multiplier 37, with nulls counting as 0. For example, pid 1, cid 2
		// and page 3 give (1*37+2)*37+3 = 1446. The result is stored in the inherited hashCode
		// field, where 0 is read as not yet computed.
		int result = hashCode;
        if (result == 0) {
            result = pid != null ? pid.hashCode() : 0;
            result = result * 37 + (cid != null ? cid.hashCode() : 0);
            result = result * 37 + (page != null ? page.hashCode() : 0);

            hashCode = result;
        }
        return result;
	}
}
