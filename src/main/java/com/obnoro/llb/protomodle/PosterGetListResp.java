/*
 * Response message holding a repeated list of PosterDetail under tag 1 and an optional BOOL islast
 * under tag 2. The Builder receives the list through checkForNulls, and the message stores it
 * through immutableCopyOf, so the list is never assigned straight from the caller. Neither field
 * is REQUIRED, and build() runs no required-field check.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PosterGetListResp extends Message {

	private static final long serialVersionUID = 0L;

	///////////////////////////////////////////////////////////////////////////
    // 元素
	///////////////////////////////////////////////////////////////////////////
	
	public static final class Builder extends Message.Builder<PosterGetListResp> {

		public List<PosterDetail> posters;
		public Boolean islast;
		
		public Builder() {
			super();
		}
		
		/**
		 * The list is taken through copyOf while islast is assigned directly. A null source leaves
		 * both null.
		 */
		public Builder(PosterGetListResp rsp) {
            super(rsp);
            if (rsp == null) {
                return;
            }
            this.posters = copyOf(rsp.posters);
            this.islast = rsp.islast;
        }
		
		public Builder posters(List<PosterDetail> posters) {
			this.posters = checkForNulls(posters);
			return this;
		}
		
		public Builder islast(Boolean islast) {
			this.islast = islast;
			return this;
		}
		
		/**
		 * No checkRequiredFields call is made here, and both fields may be left unset.
		 */
		public PosterGetListResp build() {
            return new PosterGetListResp(this);
        }
	}

	///////////////////////////////////////////////////////////////////////////
	// 默认值
	///////////////////////////////////////////////////////////////////////////
	
	public static final List<PosterDetail> DEFAULT_POSTERS = Collections.emptyList();
	public static final Boolean DEFAULT_ISLAST = false;
	
	///////////////////////////////////////////////////////////////////////////
	// 协议
	///////////////////////////////////////////////////////////////////////////
	
	@ProtoField(tag = 1, label = Message.Label.REPEATED, messageType = PosterDetail.class)
    public final List<PosterDetail> posters;

	@ProtoField(tag = 2, type = Message.Datatype.BOOL)
    public final Boolean islast;
	
	private PosterGetListResp(Builder builder) {
		this(builder.posters, builder.islast);
		setBuilder(builder);
	}
	
	/**
	 * posters passes through immutableCopyOf before it is stored. islast is kept as given.
	 */
	public PosterGetListResp(List<PosterDetail> posters, Boolean islast) {
		this.posters = immutableCopyOf(posters);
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

        if (!(obj instanceof PosterGetListResp)) {
            return false;
        }

        PosterGetListResp rsp = (PosterGetListResp) obj;
        return equals(posters, rsp.posters) && equals(islast, rsp.islast);
    }
	
	@Override
	public int hashCode() {
		// A null list seeds the hash with 1, which is the value java.util.List defines for an
		// empty list, so null and empty posters hash alike. For example, an empty list with islast
		// false gives 1*37 + 1237 = 1274, since Boolean.hashCode is 1237 for false and 1231 for
		// true.
		int result = hashCode;
        if (result == 0) {
            result = posters != null ? posters.hashCode() : 1;
            result = result * 37 + (islast != null ? islast.hashCode() : 0);
            hashCode = result;
        }
        return result;
	}
}
